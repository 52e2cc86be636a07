package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserSession;
import stockdb.StockDatabase;
import tr.com.torratra.bistro.Tables.Kategoriler;
import tr.com.torratra.bistro.Tables.Kullanici;
import tr.com.torratra.bistro.Tables.Stoklar;

/** Job 3: logging in downloads the master data and opens the tables screen. */
public class LoginTest extends AppTest {

    @Test
    public void loginFillsTheLocalTablesAndOpensTables() {
        login("demouser", "1");

        assertEquals("demouser", FrmAna.kullaniciKodu);
        assertEquals(6, count("Kategoriler"));
        assertEquals(14, count("Stoklar"));
        assertEquals(3, count("StokGrubu"));
        assertEquals(5, count("StokAciklamalari"));
        assertEquals(3, count("OdemeTipleri"));
        waitFor(() -> count("Cari") == 3);
    }

    @Test
    public void loginChecksTheUserAndTheServer() {
        FrmAna login = startWithSettings();

        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Lütfen kullanıcı adınızı giriniz!", alertMessage());

        type(login, R.id.userName, "demouser");
        type(login, R.id.passWord, "9");
        login.findViewById(R.id.passWord).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "Kullanıcı adı veya şifreniz hatalı!".equals(alertMessage()));

        type(login, R.id.userName, "pasif");
        type(login, R.id.passWord, "3");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Hesabınız askıya alınmış!".equals(alertMessage()));

        server.stop();
        ShadowDialog.reset();
        type(login, R.id.userName, "demouser");
        type(login, R.id.passWord, "1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ("Sunucuyla bağlantı kurulamıyor! " + serverUrl()).equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void oldParsersOfTheLoginReplyAndMasterData() {
        assertNull(Kullanici.Parse("{KullaniciKodu:'demouser', Aktif:true, SessionID:'s1'}"));
        assertNull(UserSession.fromJson("{KullaniciKodu:'demouser', Aktif:true, SessionID:'s1'}"));
        assertEquals("pasif", Kullanici.Parse("{KullaniciKodu:'pasif', Aktif:false, SessionID:''}").KullaniciKodu);

        Stoklar stok = Stoklar.Parse("[{StokKodu:'S', Fiyat:'5', SatisKdv:'8', BirimKodu:'AD', FiyatBirimKodu:'KG'}]").get(0);
        assertEquals("AD", stok.BirimKodu);
        assertEquals("KG", stok.FiyatBirimKodu);

        assertNotNull(Kategoriler.Parse("[{ID:1, KategoriKodu:'K', SiraNo:1, Aktif:true, Terminal:false}]").get(0).Resim);
    }

    static int count(String table) {
        return StockDatabase.rawQuery("SELECT * FROM " + table).getCount();
    }
}
