package tr.com.torratra.bistro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bistro.stub.BackendServer;

/**
 * Runs the app under Robolectric against the back-end stand-in, started afresh on a free port of
 * this machine for each test. The app is pointed at it through its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDecodeResource.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0, "stubs/seed.json");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String serverUrl() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Runs the main looper until the condition holds, while the tasks' background threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue(type.getSimpleName() + " not started", intent != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString();
    }

    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /** First start: the settings screen opens, and the stand-in's address is saved there. */
    protected FrmAna startWithSettings() {
        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();
        FrmAyarlar settings = started(login, FrmAyarlar.class);
        type(settings, R.id.txtBaglantiUrl, serverUrl());
        type(settings, R.id.txtFirmaKodu, "01");
        type(settings, R.id.txtSubeKodu, "01");
        settings.findViewById(R.id.btnKaydet).performClick();
        settings.finish();
        return login;
    }

    /** Logs in through the login screen and returns the tables screen it opens. */
    protected FrmMasalar login(String user, String password) {
        FrmAna login = startWithSettings();
        type(login, R.id.userName, user);
        type(login, R.id.passWord, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return started(login, FrmMasalar.class);
    }
}
