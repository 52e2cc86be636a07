package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import tr.com.torratra.bistro.FrmAna;

/**
 * Starts the login on {@link FrmAna} when the user presses ENTER.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final FrmAna frag;

    public EnterKeyListener(FrmAna frag) {
        this.frag = frag;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            FrmAna.startLogin(frag);
            return true;
        }
        return false;
    }
}
