/*
 * Fills an edit text with a preset quantity when a button is tapped, the digit being fixed by the
 * mode passed at construction.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

/**
 * Writes a fixed quantity (1..5) into the quick-quantity edit text; {@code mode} 0..3 selects
 * 1, 2, 3 or 4, any other mode writes 5.
 */
public final class QuickQuantityListener implements View.OnClickListener {

    public final int mode;
    public final EditText input;

    public QuickQuantityListener(EditText input, int mode) {
        this.mode = mode;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: // 1
                input.setText("1");
                break;
            case 1: // 2
                input.setText("2");
                break;
            case 2: // 3
                input.setText("3");
                break;
            case 3: // 4
                input.setText("4");
                break;
            // Any mode outside 0 to 3, negative values included, writes 5; setText replaces
            // whatever the field held.
            default: // 5
                input.setText("5");
                break;
        }
    }
}
