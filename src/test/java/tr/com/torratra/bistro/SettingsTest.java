/*
 * Checks the settings flow reached from the login screen FrmAna. A settings password saved on
 * FrmAyarlar guards the settings button, the exit button ends the process with status 0, and saved
 * settings are stored in ParameterStore and shape the next login screen. Dialogs, toasts and
 * started activities are read through Robolectric's shadows.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ParameterStore;

/** Jobs 4 to 6: settings behind their password, exit, and saving the settings. */
public class SettingsTest extends AppTest {

    /**
     * Presses the settings button, types the password into the view the dialog shows and confirms;
     * idling the main looper then runs whatever the confirm posted.
     */
    private static void askForSettings(FrmAna login, String password) {
        login.findViewById(R.id.btnAyarlar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenOnlyWithTheirPassword() {
        // The first start opens settings, where the password Gizli is saved. A wrong password
        // starts no activity, while gizli in lower case still opens settings, so the check ignores
        // case.
        FrmAyarlar first = started(Robolectric.buildActivity(FrmAna.class).setup().get(), FrmAyarlar.class);
        type(first, R.id.txtSettingPass, "Gizli");
        first.findViewById(R.id.btnKaydet).performClick();
        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();

        askForSettings(login, "yanlis");
        assertNull(shadowOf(login).getNextStartedActivity());

        askForSettings(login, "gizli");
        assertEquals(FrmAyarlar.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitEndsTheProcess() {
        FrmAna login = startWithSettings();
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // This manager turns System.exit into a SecurityException and records its status, so the
        // test JVM keeps running. The empty checkPermission lets every other check pass, including
        // putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            login.findViewById(R.id.btnExit).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void savedSettingsAreStoredAndUsed() {
        // A non-numeric covers value (iki) is stored as 0; once the landscape box is ticked it
        // shows the aktif text, and the next login screen asks for landscape orientation.
        FrmAyarlar settings = started(Robolectric.buildActivity(FrmAna.class).setup().get(), FrmAyarlar.class);
        type(settings, R.id.txtBaglantiUrl, serverUrl());
        type(settings, R.id.txtFirmaKodu, "99");
        type(settings, R.id.txtKuver, "iki");
        ((CheckBox) settings.findViewById(R.id.chkYatay)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.chkKuverAktif)).setChecked(true);
        settings.findViewById(R.id.btnKaydet).performClick();

        assertEquals(settings.getString(R.string.settingsSaveSuccesfully), toast());
        assertFalse(settings.isFinishing());
        assertEquals(settings.getString(R.string.aktif), text(settings, R.id.chkYatay));
        ParameterStore store = new ParameterStore(settings);
        assertEquals(serverUrl(), store.getStringParam("WSUrl"));
        assertEquals(0, (int) store.getMinimumCovers());
        assertTrue(store.getBoolParam("KuverAktif"));

        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());
        type(login, R.id.userName, "demouser");
        type(login, R.id.passWord, "1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login runs with the saved settings, so the test waits until it ends in the
        // wrong-credentials alert.
        waitFor(() -> "Kullanıcı adı veya şifreniz hatalı!".equals(alertMessage()));
    }
}
