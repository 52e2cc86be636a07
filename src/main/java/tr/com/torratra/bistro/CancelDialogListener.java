/*
 * Dismisses whichever dialog is currently held in FrmAdisyonActivity's shared static dialog field.
 */
package tr.com.torratra.bistro;

import android.view.View;

// Closes the open dialog.
public final class CancelDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        FrmAdisyonActivity.dialog.dismiss();
    }
}
