/*
 * Click listener that closes the Dialog passed to its constructor, whichever view was clicked; the
 * clicked view is never read.
 */
package tr.com.torratra.bistro;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the given dialog when clicked.
 */
public final class DismissClickListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
