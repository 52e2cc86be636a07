/*
 * When the attached view gains focus, all of its text is selected so typing replaces it; when it
 * loses focus, the soft keyboard is hidden through the application context's input method service.
 * Both mode branches do the same work, so the mode does not change the behaviour. The view must be
 * an EditText, or the cast fails.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tr.com.torratra.bistro.Program;

public final class FocusSelectListener implements View.OnFocusChangeListener {

    public final int mode;

    public FocusSelectListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0:
                if (hasFocus)
                    ((EditText) v).selectAll();
                else
                    ((InputMethodManager) Program.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            default:
                if (hasFocus)
                    ((EditText) v).selectAll();
                else
                    ((InputMethodManager) Program.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
