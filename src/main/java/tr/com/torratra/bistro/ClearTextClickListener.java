/*
 * Click listener that empties the EditText given to its constructor; it is the same field on every
 * click, whichever view fires it.
 */
package tr.com.torratra.bistro;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the given text field when clicked.
 */
public final class ClearTextClickListener implements View.OnClickListener
{
    public final EditText input;

    public ClearTextClickListener(EditText input)
    {
        this.input = input;
    }

    @Override
    public void onClick(View view)
    {
        input.setText("");
    }
}
