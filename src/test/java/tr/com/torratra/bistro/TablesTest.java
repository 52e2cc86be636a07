/*
 * Tests the tables screen (FrmMasalar) after login: the area grid, the text and colour of each
 * table tile, area and search filtering, the clock and connection label, and what tapping a table
 * opens. Each test logs in through open(), which waits until the area adapter exists and all eight
 * tables are listed. position() finds a grid item by the code in its ListItem tag, and tile(),
 * tap() and the colour checks all rely on it. Some tests first post to the server's endpoints to
 * change table state, then compare the screen, the started order-screen Intent or
 * server.table()/server.bill() against it.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import adapter.ListItem;
import app.model.Table;

/** Jobs 7-13: the tables screen after login, against the stand-in. */
public class TablesTest extends AppTest {

    /** Logs in and waits until the areas and all eight tables are shown. */
    static FrmMasalar open(AppTest test, String user, String password) {
        FrmMasalar tables = test.login(user, password);
        GridView areas = tables.findViewById(R.id.lvLokasyonlar);
        waitFor(() -> areas.getAdapter() != null && count(tables) == 8);
        return tables;
    }

    /**
     * Returns -1 while the tables grid has no adapter yet, so a wait for a count of 8 cannot pass
     * before the first load.
     */
    static int count(FrmMasalar tables) {
        return tables.lvMasalar.getAdapter() == null ? -1 : tables.lvMasalar.getAdapter().getCount();
    }

    static int position(GridView grid, String code) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object tag = ((ListItem) grid.getAdapter().getItem(i)).tag;
            // Table tiles carry a Table tag and area items carry a CodeName tag, so one lookup
            // serves both grids; tap(areas, "") picks the first area whose code is empty.
            if (code.equals(tag instanceof Table ? ((Table) tag).code : ((app.model.CodeName) tag).code)) return i;
        }
        // Fails with the missing code instead of returning -1, so a test never clicks a wrong
        // position.
        throw new AssertionError(code + " not shown");
    }

    static View tile(FrmMasalar tables, String code) {
        // Asks the adapter for a new view (a null convertView) for that position, so the tile can
        // be read without the grid having laid out its children.
        return tables.lvMasalar.getAdapter().getView(position(tables.lvMasalar, code), null, tables.lvMasalar);
    }

    static String tileText(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    static void tap(GridView grid, String code) {
        int p = position(grid, code);
        grid.performItemClick(null, p, p);
    }

    /** The order screen the tables screen started, or null. */
    static Intent opened(FrmMasalar tables) {
        Intent intent = shadowOf(tables).getNextStartedActivity();
        // Every caller fails here if the tap started any activity other than the order screen.
        if (intent != null) assertEquals(FrmAdisyonActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Saves the cover and table-total settings through the settings screen. */
    static void settings(boolean askCovers, String minimum, boolean totals) {
        FrmAyarlar screen = Robolectric.buildActivity(FrmAyarlar.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.chkKuverAktif)).setChecked(askCovers);
        type(screen, R.id.txtKuver, minimum);
        ((CheckBox) screen.findViewById(R.id.chkMasaToplamGoster)).setChecked(totals);
        screen.findViewById(R.id.btnKaydet).performClick();
        // The settings screen is closed after saving so it does not stay open beside the tables
        // screen.
        screen.finish();
    }

    static void waitConnected(FrmMasalar tables) {
        // The wait ends only when the connection label shows the app's own connected text.
        waitFor(() -> tables.getString(R.string.baglantiVar).equals(text(tables, R.id.lblBaglantiDurumu)));
    }

    @Test
    public void job7AreasAndTablesColouredByStatus() {
        // S1 opened just now on device TAB1 under an alias, with covers and one line
        Program.postJson(serverUrl() + "/AdisyonKaydetV2", "{MasaKodu:'S1', CihazID:'TAB1', PersonelKodu:'demouser',"
                + " Kuver:4, Alias:'Pencere', Satirlar:[{ID:1, BagliSiparisID:-1, StokKodu:'CAY', Miktar:2, Fiyat:15}]}");
        FrmMasalar tables = open(this, "demouser", "1");
        // Covers are turned off and table totals on after the screen is already open; the tile
        // checks below expect totals to show.
        settings(false, "0", true);

        GridView areas = tables.findViewById(R.id.lvLokasyonlar);
        assertEquals(4, areas.getAdapter().getCount());
        assertEquals("Tüm Masalar", areas.getAdapter().getItem(0).toString());
        assertEquals("Bahçe", areas.getAdapter().getItem(2).toString());
        assertEquals("demouser", text(tables, R.id.lblKullaniciAdi));

        View s1 = tile(tables, "S1");
        assertEquals("Pencere", tileText(s1, R.id.txtMasa));
        assertEquals("4", tileText(s1, R.id.txtKuver));
        // The posted line is 2 × 15 = 30, shown with a decimal comma and the TL suffix.
        assertEquals("30,00 TL", tileText(s1, R.id.txtTutar));
        assertEquals("TAB1", tileText(s1, R.id.txtRightTop));
        // S2 has no open bill, so both its cover and total fields are blank.
        assertEquals("", tileText(tile(tables, "S2"), R.id.txtKuver));
        assertEquals("", tileText(tile(tables, "S2"), R.id.txtTutar));
        assertEquals("Salon 4\n(Adisyon basıldı)", tileText(tile(tables, "S4"), R.id.txtMasa));
        assertEquals("Bahçe 1\n(Rezerve)", tileText(tile(tables, "B1"), R.id.txtMasa));
        assertEquals("Bahçe 2\n(Özel)", tileText(tile(tables, "B2"), R.id.txtMasa));

        String[] codes = {"S1", "S2", "S3", "S4", "B1", "B2", "B3"};
        // Expected background per table, in the same order as codes; the code is passed as the
        // assert message so a failure names the table.
        int[] colours = {Color.GREEN, Color.WHITE, Color.RED, Color.rgb(99, 0, 0), Color.BLUE, Color.YELLOW, Color.GREEN};
        for (int i = 0; i < codes.length; i++) {
            ListItem item = (ListItem) tables.lvMasalar.getAdapter().getItem(position(tables.lvMasalar, codes[i]));
            assertEquals(codes[i], colours[i], item.backgroundColor);
        }
        tables.onBackPressed();
        // Back on the tables screen must not close it.
        assertFalse(tables.isFinishing());
    }

    @Test
    public void job8AreaTapShowsItsTables() {
        FrmMasalar tables = open(this, "demouser", "1");
        GridView areas = tables.findViewById(R.id.lvLokasyonlar);
        waitConnected(tables);
        // Text typed into the search box before an area tap must be cleared by that tap, as
        // checked below.
        type(tables, R.id.txtAra, "S3");

        tap(areas, "BAHCE");
        // The Bahçe area holds four tables, listed with B1 first.
        waitFor(() -> count(tables) == 4);
        assertEquals("Bahçe 1\n(Rezerve)", tables.lvMasalar.getAdapter().getItem(0).toString());
        assertEquals("", text(tables, R.id.txtAra));
        tap(areas, "");
        waitFor(() -> count(tables) == 8);
    }

    @Test
    public void job9SearchByCodeNameOrAlias() {
        // S2 gets the alias before login, so the alias search below finds it and shows it by its
        // alias.
        Program.postJson(serverUrl() + "/MasaAdiDegistir", "{MasaKodu:'S2', Alias:'Pencere'}");
        FrmMasalar tables = open(this, "demouser", "1");

        // Lower-case "s3" must still match code S3.
        type(tables, R.id.txtAra, "s3");
        waitFor(() -> count(tables) == 1);
        assertEquals("Salon 3", tables.lvMasalar.getAdapter().getItem(0).toString());
        // An upper-case Turkish name must match the four tables of that area.
        type(tables, R.id.txtAra, "BAHÇE");
        waitFor(() -> count(tables) == 4);
        type(tables, R.id.txtAra, "pencere");
        waitFor(() -> count(tables) == 1);
        assertEquals("Pencere", tables.lvMasalar.getAdapter().getItem(0).toString());
        type(tables, R.id.txtAra, "");
        waitFor(() -> count(tables) == 8);
    }

    @Test
    public void job10ClockAndConnectionLabel() {
        // The static flag is cleared first, so the later assertTrue proves that this run set it.
        FrmMasalar.connected = false;
        FrmMasalar tables = open(this, "demouser", "1");

        waitConnected(tables);
        assertTrue(FrmMasalar.connected);
        assertEquals(Color.rgb(0, 150, 0), ((TextView) tables.findViewById(R.id.lblBaglantiDurumu)).getCurrentTextColor());
        // The clock shows the date as day.month.year followed by the time with seconds.
        assertTrue(text(tables, R.id.lblSistemTarihi).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void job11OpenFreeTableAsksCovers() {
        FrmMasalar tables = open(this, "demouser", "1");
        // Covers are asked with a minimum of 0, so tapping a free table shows the cover dialog.
        settings(true, "0", false);

        tap(tables.lvMasalar, "S1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Salon 1 için yeni adisyon", shadowOf(dialog).getTitle().toString());
        ((TextView) dialog.findViewById(R.id.txtKuver)).setText("3");
        ((TextView) dialog.findViewById(R.id.txtMasaAdi)).setText(" Ali ");
        dialog.findViewById(R.id.btnOK).performClick();

        assertFalse(dialog.isShowing());
        Intent intent = opened(tables);
        assertEquals("S1", intent.getStringExtra("masaKodu"));
        assertEquals("Salon 1", intent.getStringExtra("masaAdi"));
        assertEquals("SALON", intent.getStringExtra("lokasyonKodu"));
        assertEquals("", intent.getStringExtra("cariKodu"));
        assertEquals("", intent.getStringExtra("personelKodu"));
        assertTrue(intent.getStringExtra("acilisTarihi").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, intent.getIntExtra("fisNo", -1));
        assertEquals(0f, intent.getFloatExtra("hesapTutar", -1), 0);
        assertEquals(0, intent.getIntExtra("acik", -1));
        assertEquals(3, intent.getIntExtra("kuver", -1));
        assertEquals("Ali", intent.getStringExtra("masaAcilisAdi"));
        // The server still shows S1 as free: opening the order screen saves nothing on the server.
        assertEquals(0, server.table("S1").get("Durum").getAsInt());
    }

    @Test
    public void job12OpenOccupiedTable() {
        FrmMasalar tables = open(this, "demouser", "1");

        tap(tables.lvMasalar, "S3");
        Intent intent = opened(tables);
        assertEquals("S3", intent.getStringExtra("masaKodu"));
        assertEquals("demouser", intent.getStringExtra("personelKodu"));
        // Drops the first 11 characters (the date and a space) of the server's opening time,
        // leaving the time of day that the Intent carries.
        assertEquals(server.table("S3").get("AcilisTarihi").getAsString().substring(11), intent.getStringExtra("acilisTarihi"));
        assertEquals(12, intent.getIntExtra("fisNo", -1));
        assertEquals(server.bill("S3", 12).get("Toplam").getAsFloat(), intent.getFloatExtra("hesapTutar", -1), 0.001);
        assertEquals(1, intent.getIntExtra("acik", -1));
        assertEquals(2, intent.getIntExtra("kuver", -1));
        // The opening name is sent only when a new bill is started through the cover dialog.
        assertNull(intent.getStringExtra("masaAcilisAdi"));

        tap(tables.lvMasalar, "B3"); // another waiter's table, opened by an authorised user
        intent = opened(tables);
        // The Intent carries the waiter and customer stored on the table, not the logged-in user.
        assertEquals("garson", intent.getStringExtra("personelKodu"));
        assertEquals("C001", intent.getStringExtra("cariKodu"));
    }

    @Test
    public void job13UnlockPrintedTable() {
        FrmMasalar tables = open(this, "demouser", "1");

        tap(tables.lvMasalar, "S4");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Masa Kilitli", shadowOf(dialog).getTitle().toString());
        // The positive button unlocks the printed table and then opens it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        Intent intent = opened(tables);
        assertEquals(1, intent.getIntExtra("acik", -1));
        assertEquals(7, intent.getIntExtra("fisNo", -1));
        assertEquals(2, intent.getIntExtra("kuver", -1));
        // The unlock also sets the table's status on the server to 1.
        waitFor(() -> server.table("S4").get("Durum").getAsInt() == 1);
        // Pausing and then resuming the screen is needed before the S4 tile turns green again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(tables); // back from the order screen
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(tables);
        waitFor(() -> ((ListItem) tables.lvMasalar.getAdapter().getItem(position(tables.lvMasalar, "S4")))
                .backgroundColor == Color.GREEN);
    }
}
