package app.listeners;

import android.view.KeyEvent;
import android.view.View;

/** Consumes key codes 30 to 39 (the letter keys B to K) so the view does not receive them. */
public final class LetterKeyFilter implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the event, so both the press and the release of these keys are
        // dropped.
        return ((keyCode >= KeyEvent.KEYCODE_B) && (keyCode <= KeyEvent.KEYCODE_K));
    }
}
