package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stockdb.StockDatabase;

/** Job 3: logging in downloads the master data and opens the tables screen. */
public class LoginTest extends AppTest {

    @Test
    public void loginFillsTheLocalTablesAndOpensTables() {
        FrmMasalar tables = login("demouser", "1");

        assertEquals("demouser", FrmAna.kullaniciKodu);
        assertEquals(6, count("Kategoriler"));
        assertEquals(14, count("Stoklar"));
        assertEquals(3, count("StokGrubu"));
        assertEquals(4, count("StokAciklamalari"));
        assertEquals(3, count("OdemeTipleri"));
        waitFor(() -> count("Cari") == 3);
    }

    static int count(String table) {
        return StockDatabase.rawQuery("SELECT * FROM " + table).getCount();
    }
}
