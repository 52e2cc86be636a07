/*
 * Handles clicks for several screens through one listener, with the mode chosen at construction
 * picking both the action and the type the target is cast to. Mode 0 asks to send the checked held
 * order lines from the order screen. Mode 1 closes the account-selection screen, and mode 2
 * dismisses a dialog. Any other mode opens account selection from the payment screen and expects a
 * result back. A target of the wrong type for its mode throws ClassCastException only when the
 * click happens.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmCariSec;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value falls
     * to the default branch.
     */
    public final int mode;
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

	@Override
	public void onClick(View v) {

        ArrayAdapter adapter;

        FrmAdisyonActivity self;
        switch (mode) {
		case 0:

            // Reads the adapter of the static held-items list; when it has none, the click does
            // nothing at all.
            adapter = (ArrayAdapter) FrmAdisyonActivity.heldList.getAdapter();

            if (adapter != null) {
                // Sending is allowed only while the bill state is 1, 2 or 3. On yes, the adapter
                // goes to OrderDialogClickListener mode 0, which sends the checked rows.
                if (FrmAdisyonActivity.acikDurum == 1 || FrmAdisyonActivity.acikDurum == 2 || FrmAdisyonActivity.acikDurum == 3) {
                    new AlertDialog.Builder(FrmAdisyonActivity.activeInstance)
                            .setTitle(R.string.alertSendToFireTitle).setMessage(R.string.alertSendToFireBody)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btnGonder, new OrderDialogClickListener(adapter, 0))
                            .setNegativeButton(R.string.btnIptal, null)
                            .show();
                } else {
                    // In any other state only a warning is shown, and target is used as its
                    // context, so in mode 0 target must be the order activity.
                    self = (FrmAdisyonActivity) target;
                    new AlertDialog.Builder(self)
                            .setTitle(R.string.uyari).setMessage(R.string.adisyonYazdirildigiIcinIslemYapilamaz)
                            .setCancelable(true).setPositiveButton(R.string.btnOK, null)
                            .show();
                }

            }

            break;
        case 1:
            final FrmCariSec self1 = (FrmCariSec) target;
            self1.finish();

            break;
        case 2:

            ((Dialog) target).dismiss();

            break;
        default:

            final FrmOdemeAl self2 = (FrmOdemeAl) target;
            final Intent k2 = new Intent(self2, FrmCariSec.class);

            // The chosen account comes back to the payment screen as a result tagged with request
            // code 9002.
            self2.startActivityForResult(k2, 9002);

            break;
        }

	}

}
