package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tr.com.torratra.bistro.Program;

/** Selects the text when the field gains focus, and hides the soft keyboard when it loses focus. */
public final class FocusSelectAllListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view is cast to EditText, so this listener must only be attached to EditText views.
        if (hasFocus)
            ((EditText) v).selectAll();
        else {
            // hide the soft keyboard once the field loses focus
            InputMethodManager imm = (InputMethodManager) Program.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With flags 0 the keyboard is hidden whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
