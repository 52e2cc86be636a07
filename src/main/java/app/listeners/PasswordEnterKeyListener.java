package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import tr.com.torratra.bistro.FrmAna;

/**
 * Checks the manager password when the user presses ENTER on the password field of the
 * dialog opened by {@link ManagerLoginClickListener}.
 */
public final class PasswordEnterKeyListener implements View.OnKeyListener {

    public final ManagerLoginClickListener owner;
    public final EditText parola;

    public PasswordEnterKeyListener(ManagerLoginClickListener owner, EditText parola) {
        this.owner = owner;
        this.parola = parola;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            FrmAna.openSettingsIfNeeded(owner.screen, parola);
            return true;
        }
        return false;
    }
}
