package app.listeners;

import android.view.View;

/** Terminates the process when clicked. */
public final class ExitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Ends the whole process at once. No activity lifecycle callbacks such as onDestroy run
        // afterwards.
        System.exit(0);
    }
}
