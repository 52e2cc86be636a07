/*
 * Covers the login screen against the test server. A good login fills the local master-data tables
 * held by StockDatabase and opens the tables screen, while bad entries and a stopped server raise
 * alerts or toasts and keep the screen. The reply and master-data parsers are also called
 * directly. drain lets queued AsyncTask work finish, so a test can stop the server between a reply
 * and the downloads that reply triggers, and count reads table sizes for the checks.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.bill.tasks.StockLoadTask;
import app.model.Product;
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
        // Cari is polled rather than asserted at once, as it may still be filling after login
        // returns.
        waitFor(() -> count("Cari") == 3);
    }

    @Test
    public void loginChecksTheUserAndTheServer() {
        FrmAna login = startWithSettings();

        login.findViewById(R.id.btnLogin).performClick();
        // An empty user name is refused by an alert right away, with no wait.
        assertEquals("Lütfen kullanıcı adınızı giriniz!", alertMessage());

        type(login, R.id.userName, "demouser");
        type(login, R.id.passWord, "9");
        // The Enter key on the password field submits like the button.
        login.findViewById(R.id.passWord).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "Kullanıcı adı veya şifreniz hatalı!".equals(alertMessage()));

        type(login, R.id.userName, "pasif");
        type(login, R.id.passWord, "3");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Hesabınız askıya alınmış!".equals(alertMessage()));

        // With the server stopped the login shows a toast quoting its URL and starts no activity.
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
    public void parsersOfTheLoginReplyAndMasterData() {
        // A reply with Aktif true in this shape gives null from Kullanici.Parse and
        // UserSession.fromJson alike, while the inactive one is parsed.
        assertNull(Kullanici.Parse("{KullaniciKodu:'demouser', Aktif:true, SessionID:'s1'}"));
        assertNull(UserSession.fromJson("{KullaniciKodu:'demouser', Aktif:true, SessionID:'s1'}"));
        assertEquals("pasif", Kullanici.Parse("{KullaniciKodu:'pasif', Aktif:false, SessionID:''}").KullaniciKodu);

        // BirimKodu and FiyatBirimKodu stay separate, both in the parsed row and after a
        // store-and-read round trip through StockDatabase.
        Stoklar stok = Stoklar.Parse("[{StokKodu:'S', Fiyat:'5', SatisKdv:'8', BirimKodu:'AD', FiyatBirimKodu:'KG'}]").get(0);
        assertEquals("AD", stok.BirimKodu);
        assertEquals("KG", stok.FiyatBirimKodu);
        startWithSettings();
        StockDatabase.replaceStocks(Product.parseProducts("[{StokKodu:'S', Fiyat:'5', SatisKdv:'8', BirimKodu:'AD', FiyatBirimKodu:'KG'}]"));
        Product stored = (Product) StockDatabase.queryStocks("").get(0);
        assertEquals("AD", stored.unitCode);
        assertEquals("KG", stored.priceUnitCode);

        // A category sent without Resim still gets one.
        assertNotNull(Kategoriler.Parse("[{ID:1, KategoriKodu:'K', SiraNo:1, Aktif:true, Terminal:false}]").get(0).Resim);
    }

    @Test
    public void categoriesWithoutAPictureGetTheDefaultOne() {
        login("demouser", "1");

        // After the download, no stored category row is left without a picture.
        assertEquals(0, StockDatabase.rawQuery("SELECT * FROM Kategoriler WHERE Resim IS NULL").getCount());
    }

    /** The server goes away between the login's reply and the downloads it starts. */
    @Test
    public void failedDownloadsKeepTheStoredDataAndTheLoginScreen() {
        FrmAna first = startWithSettings();
        type(first, R.id.userName, "demouser");
        type(first, R.id.passWord, "1");
        first.findViewById(R.id.btnLogin).performClick();
        waitFor(first::isFinishing);
        FrmAna login = Robolectric.buildActivity(FrmAna.class).setup().get();
        type(login, R.id.userName, "demouser");
        type(login, R.id.passWord, "1");
        // The first drain runs the second login's request; its reply waits on the main looper
        // until the server is stopped, so the downloads it starts fail during the second drain and
        // their failures are handled on the last idle.
        login.findViewById(R.id.btnLogin).performClick();
        drain();
        server.stop();
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        shadowOf(Looper.getMainLooper()).idle();

        // The counts match a successful login, so the failed downloads did not clear what the
        // first one stored.
        assertEquals(6, count("Kategoriler"));
        assertEquals(14, count("Stoklar"));
        assertEquals(3, count("StokGrubu"));
        assertEquals(5, count("StokAciklamalari"));
        assertEquals(3, count("OdemeTipleri"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void productsLoadForTheCategoryCodeGivenToTheTask() {
        FrmAna login = startWithSettings();
        StockLoadTask task = new StockLoadTask(login, 1);
        // The category code comes from execute's argument, and SICAK has 6 products.
        task.execute("SICAK");
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(login.productsLoaded);
        assertEquals(6, count("Stoklar"));
    }

    /** Waits until the queued tasks have run in the background; their results wait on the main looper. */
    static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one task at a time in queue order, so when this marker runs, the
        // background part of every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        while (!done.get()) {
            try {
                // Polls every 10 ms, and an interrupt is rethrown unchecked.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static int count(String table) {
        // The table name goes straight into the SQL, and rows are counted on the returned cursor.
        return StockDatabase.rawQuery("SELECT * FROM " + table).getCount();
    }
}
