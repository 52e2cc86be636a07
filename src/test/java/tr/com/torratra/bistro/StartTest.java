/*
 * Checks what FrmAna does on the first start and on later starts. The first start seeds WSUrl with
 * Program.baseUrl and an empty settings password, leaves the Kullanicilar table empty and opens
 * FrmAyarlar. A later start stays on the login screen and shows the version and the device id.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ParameterStore;
import stockdb.StockDatabase;

/** Jobs 1 and 2: the first start prepares the database and asks for settings; later starts show the login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void firstStartSeedsSettingsAndOpensThem() {
        // Read before the start, so the seeded WSUrl can be compared with the built-in address.
        String builtIn = Program.baseUrl;
        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();

        ParameterStore store = new ParameterStore(login);
        assertEquals(builtIn, store.getStringParam("WSUrl"));
        assertEquals("", store.getStringParam("SettingPass"));
        assertEquals(0, StockDatabase.rawQuery("SELECT * FROM Kullanicilar").getCount());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FrmAyarlar.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartShowsTheLoginScreen() {
        // The first start runs and its settings intent is taken off the queue; the second start of
        // the same app then starts nothing.
        shadowOf(Robolectric.buildActivity(FrmAna.class).setup().get()).getNextStartedActivity();
        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.versiyon) + " : 1.0",
                ((TextView) login.findViewById(R.id.txtVersiyon)).getText().toString());
        assertEquals("A1B2C3D4", ((TextView) login.findViewById(R.id.txtSerial)).getText().toString());
        assertNotNull(login.findViewById(R.id.btnLogin));
    }
}
