package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import tr.com.torratra.bistro.FrmAna;

/**
 * Opens settings if the password matches; bound to the "OK" button of the manager-password
 * dialog opened by {@link ManagerLoginClickListener}.
 */
public final class PasswordConfirmListener implements DialogInterface.OnClickListener {

    public final ManagerLoginClickListener owner;
    public final EditText parola;

    public PasswordConfirmListener(ManagerLoginClickListener owner, EditText parola) {
        this.owner = owner;
        this.parola = parola;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, because this listener is only bound to the positive button. The
        // AlertDialog closes itself once this returns.
        FrmAna.openSettingsIfNeeded(owner.screen, parola);
    }
}
