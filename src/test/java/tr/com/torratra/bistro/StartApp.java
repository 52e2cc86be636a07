/*
 * Runs the launcher screen FrmAna in Robolectric and prints, in view-tree order, the texts of its
 * visible views and the name of any activity it started over itself. The device id is set first
 * because the login screen shows it as its serial.
 */
package tr.com.torratra.bistro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the launcher activity in
 * Robolectric as Android would (create, start, resume) and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4e60");
        FrmAna login = Robolectric.buildActivity(FrmAna.class).create().start().resume().visible().get();
        System.out.println("== " + login.getClass().getSimpleName());
        print(login.getWindow().getDecorView());
        // Null when the screen started nothing over itself.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started over it: " + next.getComponent().getShortClassName());
        }
    }

    private static void print(View view) {
        // An invisible view is skipped together with its whole subtree, and empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
