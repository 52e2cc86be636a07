/*
 * Robolectric tests that drive the order screen's basket tab end to end: they log in through
 * AppTest and open FrmAdisyonActivity with table extras. They then add products through the
 * category and product grids, edit rows through the context menu and notes dialog, and send or
 * clear the basket. The helpers work on FrmAdisyonActivity's static grids and basket list, and use
 * waitFor to let main-looper work finish before asserting. Sends are checked both on screen and in
 * the bill lines and table record the test server stores.
 */
package tr.com.torratra.bistro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.torratra.bistro.FrmAdisyonActivity.basketList;
import static tr.com.torratra.bistro.FrmAdisyonActivity.categoryGrid;
import static tr.com.torratra.bistro.FrmAdisyonActivity.productGrid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 22–27: the basket tab of the order screen, against the stand-in. */
public class BasketTest extends AppTest {

    /**
     * Null until the first open in a test; later opens in the same test reuse this login.
     */
    FrmMasalar tables;
    /**
     * The latest order screen opened; click and string read from it.
     */
    FrmAdisyonActivity screen;

    /**
     * Logs in (once per test) and opens a table's order screen with the extras TableClickListener
     * gives it; the tables screen is marked connected as its connection poll does.
     */
    void open(String masa, int fisNo, int acik, int kuver, String alias) {
        if (tables == null) {
            FrmAdisyonActivity.basketItems.clear(); // a static list: start from an empty basket
            tables = login("demouser", "1");
            tables.setConnectionStatus(true);
        }
        // fisNo, acik and kuver go in as int extras and hesapTutar as a float; the S4 test passes
        // acik 4 to get the adisyonYazdirildiUrunEklenemez refusal.
        Intent intent = new Intent(tables, FrmAdisyonActivity.class).putExtra("masaKodu", masa)
                .putExtra("masaAdi", masa).putExtra("lokasyonKodu", "SALON").putExtra("cariKodu", "")
                .putExtra("personelKodu", "demouser").putExtra("acilisTarihi", "12:00:00")
                .putExtra("fisNo", fisNo).putExtra("hesapTutar", 0f).putExtra("acik", acik).putExtra("kuver", kuver);
        // masaAcilisAdi is added only when an alias is given, so most tests open a screen without
        // that extra.
        if (alias != null) intent.putExtra("masaAcilisAdi", alias);
        screen = Robolectric.buildActivity(FrmAdisyonActivity.class, intent).setup().get();
        // The category adapter is not set when setup returns, so waiting on it keeps the first
        // category() call from seeing an empty grid.
        waitFor(() -> categoryGrid.getAdapter() != null);
    }

    void openS1() {
        open("S1", 1, 0, 0, null);
    }

    /** Taps category tiles from the root level (through "Geri" when in a sub-level). */
    static void category(String... path) {
        if (shown(categoryGrid).contains("Geri")) tap(categoryGrid, "Geri");
        for (String name : path) {
            // A level's tiles appear only after the previous tap has loaded them, so each name is
            // waited for before it is tapped.
            waitFor(() -> shown(categoryGrid).contains(name));
            tap(categoryGrid, name);
        }
        // A condition that is already true makes waitFor idle the main looper just once, letting
        // work posted by the last tap run.
        waitFor(() -> true);
    }

    static void add(String product) {
        tap(productGrid, product);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
    }

    static void tap(AdapterView<?> view, String title) {
        // Titles are matched against each adapter item's toString exactly; the click passes no
        // view, only the position as both position and id.
        int position = shown(view).indexOf(title);
        assertTrue(title + " not shown", position >= 0);
        view.performItemClick(null, position, position);
    }

    static List<String> shown(AdapterView<?> view) {
        List<String> titles = new ArrayList<>();
        // A view with no adapter gives an empty list instead of throwing.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(view.getAdapter().getItem(i)));
        }
        return titles;
    }

    static int lines() {
        return basketList.getAdapter() == null ? 0 : basketList.getAdapter().getCount();
    }

    /** A basket row as shown: name | price | quantity | description. */
    static String row(int position) {
        // getView with no recycled view builds a fresh row, so the labels reflect the adapter's
        // current data without a layout pass.
        View row = basketList.getAdapter().getView(position, null, basketList);
        return label(row, R.id.lblStokAdi) + "|" + label(row, R.id.lblFiyat) + "|" + label(row, R.id.lblMiktar)
                + "|" + label(row, R.id.lblAciklama);
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a basket row and picks an item of the context menu that opens. */
    void menu(int title, int position) {
        // setSelection scrolls the row in, but its child view exists only after layout, hence the
        // wait; children are indexed from the first visible position.
        basketList.setSelection(position);
        waitFor(() -> basketList.getChildAt(position - basketList.getFirstVisiblePosition()) != null);
        basketList.performItemClick(basketList.getChildAt(position - basketList.getFirstVisiblePosition()),
                position, position);
        waitFor(() -> true);
        // The context menu is an AlertDialog list whose items are the texts of the given string
        // resources.
        tap(alert().getListView(), string(title));
        waitFor(() -> true);
    }

    /** Opens the notes dialog of a basket row. */
    Dialog notes(int position) {
        menu(R.string.aciklama, position);
        return ShadowDialog.getLatestDialog();
    }

    static void tick(Dialog notes, int grid, int position) {
        // The checkbox belongs to a row view built just for this call, so a tick only counts if it
        // reaches the adapter's data.
        GridView view = notes.findViewById(grid);
        ((CheckBox) view.getAdapter().getView(position, null, view).findViewById(R.id.chkButton)).performClick();
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest alert; the alert calls its listener through the main looper. */
    static void press(int button) {
        alert().getButton(button).performClick();
        waitFor(() -> true);
    }

    String string(int id) {
        return screen.getString(id);
    }

    @Test
    public void browseCategoriesTopSellersAndSearch() {
        openS1();

        // The screen opens on page 1; page 0 is checked at the end of this test.
        assertEquals(1, screen.viewPager.getCurrentItem());
        // The root level lists En Çok Satanlar first, then the three top categories.
        assertEquals(asList("En Çok Satanlar", "İçecekler", "Yemekler", "Tatlılar"), shown(categoryGrid));
        category("En Çok Satanlar");
        assertEquals(asList("Su"), shown(productGrid));
        category("İçecekler", "Sıcak İçecekler");
        // In a sub-level the grid starts with Geri, followed by the sibling categories.
        assertEquals(asList("Geri", "Sıcak İçecekler", "Soğuk İçecekler"), shown(categoryGrid));
        assertEquals(asList("Çay", "Filtre Kahve", "Türk Kahvesi"), shown(productGrid));
        // Typing filters the shown products; upper-case KAH still matches both coffees.
        type(screen, R.id.txtArama, "KAH");
        waitFor(() -> shown(productGrid).size() == 2);
        assertEquals(asList("Filtre Kahve", "Türk Kahvesi"), shown(productGrid));

        // An empty path only goes back to the root through Geri, which also clears the search box
        // and the product grid.
        category();
        assertEquals("", text(screen, R.id.txtArama));
        assertEquals(4, shown(categoryGrid).size());
        assertEquals(0, shown(productGrid).size());
        // a swipe to the first page moves the tab bar along
        screen.viewPager.setCurrentItem(0);
        assertEquals(0, screen.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void addWithQuickQuantityPortionVariantAndTypedPrice() {
        openS1();
        category("İçecekler", "Sıcak İçecekler");

        // A quick quantity or portion button applies to the next add: Çay goes in with 3.0, and
        // after the YARIM add the quantity box reads 1 again.
        click(R.id.btnUc);
        add("Çay");
        click(R.id.btnYarim);
        add("Filtre Kahve");
        assertEquals("1", text(screen, R.id.txtMiktar));
        // DUBLE on Türk Kahvesi opens a variant list; the row takes the chosen variant's name with
        // the DUBLE prefix, and picking closes the list.
        click(R.id.btnDuble);
        add("Türk Kahvesi");
        Dialog variants = ShadowDialog.getLatestDialog();
        tap((ListView) variants.findViewById(R.id.lvGrupStok), "Türk Kahvesi Orta");
        assertFalse(variants.isShowing());
        category("Tatlılar");
        add("Günün Tatlısı");
        ((EditText) shadowOf(alert()).getView()).setText("25");
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Çay|15.0|3.0|", row(0));
        assertEquals("YARIM - Filtre Kahve|20.0|1.0|", row(1));
        assertEquals("DUBLE - Türk Kahvesi Orta|100.0|1.0|", row(2));
        assertEquals("Günün Tatlısı|25.0|1.0|", row(3));
        // After the adds the portion choice is back on btnTam.
        assertTrue(((RadioButton) screen.findViewById(R.id.btnTam)).isChecked());
        // Adding only fills the basket on the device; the server's table Durum is still 0.
        assertEquals(0, server.table("S1").get("Durum").getAsInt());
    }

    @Test
    public void addChecksStoppedInactiveQuantityAndPrice() {
        openS1();
        assertFalse(screen.findViewById(R.id.btnBucuk).isEnabled());
        category("İçecekler", "Soğuk İçecekler");

        // Stopped and inactive products are refused with an alert and add no line.
        add("Ayran");
        assertEquals(string(R.string.satisDurduruldu), alertMessage());
        add("Limonata");
        assertEquals(string(R.string.aktifDegil), alertMessage());
        assertEquals(0, lines());
        // With non-numeric quantity text, Kola goes in at 1.0.
        type(screen, R.id.txtMiktar, "iki");
        add("Kola");
        assertEquals("Kola|35.0|1.0|", row(0));
        category("Tatlılar");
        add("Günün Tatlısı");
        ((EditText) shadowOf(alert()).getView()).setText("yirmi");
        press(AlertDialog.BUTTON_POSITIVE);
        add("Günün Tatlısı");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, lines());
        // with SonEklenenEnUstte on, the newest line goes on top
        Program.posSettings.latestAddedOnTop = true;
        add("Künefe");
        assertTrue(row(0).startsWith("Künefe|"));
    }

    @Test
    public void editLineDeleteStepAndHold() {
        openS1();
        category("İçecekler", "Soğuk İçecekler");
        add("Kola");
        add("Su");

        // artir raises Kola from 1.0 to 2.0.
        menu(R.string.artir, 0);
        assertEquals("Kola|35.0|2.0|", row(0));
        // beklet puts the BEKLET prefix before the row name.
        menu(R.string.beklet, 1);
        assertEquals("BEKLET - Su|10.0|1.0|", row(1));
        // Deleting row 0 moves the held Su up to position 0.
        menu(R.string.sil, 0);
        assertEquals(string(R.string.secilenUrunSilindi), toast());
        assertEquals(1, lines());
        assertEquals("BEKLET - Su|10.0|1.0|", row(0));
    }

    @Test
    public void quantityStepsRescaleExtrasStopAtOneAndHoldToggles() {
        openS1();
        category("Yemekler", "Pizzalar");
        click(R.id.btnIki);
        add("Margarita");
        Dialog notes = notes(0);
        tick(notes, R.id.lvStokAciklamalariEkler, 0);
        notes.findViewById(R.id.btnTamam).performClick();

        // The extra follows the line quantity: artir takes 2.0 to 3.0, and Ekstra peynir shows 3.0
        // too.
        menu(R.string.artir, 0);
        assertEquals("Margarita|200.0|3.0|Ekler:\n    3.0 Ekstra peynir\n", row(0));
        // Three azalt steps go 3 to 2 to 1, and the third is refused at 1.0 with a toast.
        menu(R.string.azalt, 0);
        menu(R.string.azalt, 0);
        menu(R.string.azalt, 0);
        assertEquals("Margarita|200.0|1.0|Ekler:\n    1.0 Ekstra peynir\n", row(0));
        assertEquals(string(R.string.miktarDahaFazlaAzaltilamaz), toast());
        // A second beklet takes the BEKLET prefix off again.
        menu(R.string.beklet, 0);
        menu(R.string.beklet, 0);
        assertTrue(row(0).startsWith("Margarita|"));
    }

    @Test
    public void notesExtrasAndRemovalsShowOnTheRowWithTheirPrice() {
        openS1();
        category("Yemekler", "Pizzalar");
        click(R.id.btnIki);
        add("Margarita");

        Dialog notes = notes(0);
        // The dialog title names the product.
        assertEquals("Ürün: Margarita", String.valueOf(shadowOf(notes).getTitle()));
        tick(notes, R.id.lvStokAciklamalariEkler, 0);
        tick(notes, R.id.lvStokAciklamalariYoklar, 0);
        ((EditText) notes.findViewById(R.id.txtAciklama)).setText("İyi pişmiş");
        notes.findViewById(R.id.btnTamam).performClick();

        assertFalse(notes.isShowing());
        // The description is the free text, then the Ekler block with the extra at the line's 2.0,
        // then Yoklar with the removal at -1.0.
        assertEquals("Margarita|200.0|2.0|İyi pişmiş\nEkler:\n    2.0 Ekstra peynir\n\nYoklar:\n    -1.0 Soğansız\n",
                row(0));
    }

    @Test
    public void notesDialogPreticksKeepsTextAppendsPlainNotesClearsAndCancels() {
        openS1();
        category("Yemekler", "Pizzalar");
        add("Margarita");
        Dialog notes = notes(0);
        tick(notes, R.id.lvStokAciklamalariEkler, 0);
        ((EditText) notes.findViewById(R.id.txtAciklama)).setText("İyi pişmiş");
        notes.findViewById(R.id.btnTamam).performClick();

        // Reopening shows the saved tick and text; Temizle clears the box, and Iptal closes
        // without saving, so the row keeps its note.
        notes = notes(0);
        GridView extras = notes.findViewById(R.id.lvStokAciklamalariEkler);
        assertTrue(((CheckBox) extras.getAdapter().getView(0, null, extras).findViewById(R.id.chkButton)).isChecked());
        assertEquals("İyi pişmiş", text(notes, R.id.txtAciklama));
        notes.findViewById(R.id.btnTemizle).performClick();
        assertEquals("", text(notes, R.id.txtAciklama));
        notes.findViewById(R.id.btnIptal).performClick();
        assertTrue(row(0).contains("İyi pişmiş"));

        category("İçecekler", "Sıcak İçecekler");
        add("Çay");
        notes = notes(1);
        GridView plain = notes.findViewById(R.id.lvStokAciklamalari);
        // Each tap on a plain note appends it, joined with ", ", so two taps give it twice.
        tap(plain, "Az şekerli");
        tap(plain, "Az şekerli");
        notes.findViewById(R.id.btnTamam).performClick();
        assertEquals("Çay|15.0|1.0|Az şekerli, Az şekerli", row(1));
    }

    /** A list row that the list reuses for another item shows that item and leaves the first one as it was. */
    @Test
    public void recycledRowsShowTheirNewItemAndKeepTheOld() {
        openS1();
        category("Yemekler", "Pizzalar");
        add("Margarita");
        Dialog notes = notes(0);
        GridView extras = notes.findViewById(R.id.lvStokAciklamalariEkler);
        View box = extras.getAdapter().getView(0, null, extras);
        ((CheckBox) box.findViewById(R.id.chkButton)).performClick();
        // Rebinding the ticked view to item 1 must not untick item 0; the row still shows the
        // extra.
        extras.getAdapter().getView(1, box, extras);
        notes.findViewById(R.id.btnTamam).performClick();
        assertEquals("Margarita|200.0|1.0|Ekler:\n    1.0 Ekstra peynir\n", row(0));

        category("İçecekler", "Sıcak İçecekler");
        add("Türk Kahvesi");
        ListView variants = ShadowDialog.getLatestDialog().findViewById(R.id.lvGrupStok);
        // Variant 2 is drawn disabled; reusing its view for variant 1 enables it again.
        View stopped = variants.getAdapter().getView(2, null, variants);
        assertFalse(stopped.isEnabled());
        variants.getAdapter().getView(1, stopped, variants);
        assertTrue(stopped.isEnabled());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void sendOrderStoresLinesUnderTheBillAndEmptiesTheBasket() {
        // Opened with kuver 3 and alias Ali, which the send writes to the server's table record.
        open("S1", 1, 0, 3, "Ali");
        category("İçecekler", "Sıcak İçecekler");
        add("Filtre Kahve");
        add("Çay");
        // Deleting Filtre Kahve leaves Çay at row 0, which is then held; Margarita later becomes
        // row 1.
        menu(R.string.sil, 0);
        menu(R.string.beklet, 0);
        category("Yemekler", "Pizzalar");
        click(R.id.btnIki);
        add("Margarita");
        Dialog notes = notes(1);
        tick(notes, R.id.lvStokAciklamalariEkler, 0);
        tick(notes, R.id.lvStokAciklamalariYoklar, 0);
        notes.findViewById(R.id.btnTamam).performClick();

        // While the send runs, the button is disabled with empty text; success shows a toast and
        // finishes the screen.
        click(R.id.btnGonder);
        assertFalse(screen.findViewById(R.id.btnGonder).isEnabled());
        assertEquals("", text(screen, R.id.btnGonder));
        waitFor(screen::isFinishing);

        assertEquals("Sipariş kaydedildi.", toast());
        // by server id: the held tea, then the extra and the removal linked to the pizza after them
        JsonArray lines = server.billLines("S1", 1);
        List<String> sent = new ArrayList<>();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            sent.add(l.get("StokKodu").getAsString() + " " + l.get("Miktar") + "x" + l.get("Fiyat") + " "
                    + l.get("BirimKodu").getAsString() + " " + l.get("SatirTipi").getAsString() + " "
                    + l.get("HareketKodu").getAsString());
        }
        // Each entry is StokKodu, MiktarxFiyat, BirimKodu, SatirTipi, HareketKodu; the pizza goes
        // at 180, while its row showed 200 with the 20 extra, and the removal goes at price 0.
        assertEquals(asList("CAY 1x15 AD STOK BEKLET", "PEYNIR 2x20 AD EKLER ", "SOGAN 1x0 AD YOKLAR ",
                "MARGARITA 2x180 AD STOK "), sent);
        // The extra and the removal point at the pizza by an AnaSatirID equal to its ID.
        JsonElement pizza = lines.get(3).getAsJsonObject().get("ID");
        assertEquals(pizza, lines.get(1).getAsJsonObject().get("AnaSatirID"));
        assertEquals(pizza, lines.get(2).getAsJsonObject().get("AnaSatirID"));
        JsonObject table = server.table("S1");
        assertEquals(1, table.get("Durum").getAsInt());
        assertEquals(3, table.get("Kuver").getAsInt());
        assertEquals("Ali", table.get("Alias").getAsString());
        assertEquals("demouser", table.get("PersonelKodu").getAsString());
        // 415 = 15 for the tea + 2 x 20 for the extra + 2 x 180 for the pizza.
        assertEquals(415, table.get("HesapTutar").getAsInt());

        // The successful send emptied the basket, so one Su on a new table gives one line.
        open("S2", 42, 0, 0, null);
        category("En Çok Satanlar");
        add("Su");
        assertEquals(1, lines());
    }

    @Test
    public void sendChecksPrintedBillEmptyBasketConnectionAndServerReplies() {
        // With acik 4 the send is refused before the basket is checked.
        open("S4", 7, 4, 2, null);
        click(R.id.btnGonder);
        assertEquals(string(R.string.adisyonYazdirildiUrunEklenemez), toast());

        open("S1", 5, 0, 0, null);
        click(R.id.btnGonder);
        assertEquals(string(R.string.onceSiparisGiriniz), toast());
        category("En Çok Satanlar");
        add("Su");
        // With the tables screen marked disconnected, the send is refused on the device and the
        // toast names the server URL.
        tables.setConnectionStatus(false);
        click(R.id.btnGonder);
        assertEquals(string(R.string.baglantiKurulamiyor) + " " + serverUrl(), toast());
        // a stale receipt number: the stand-in refuses, and the basket stays for another try
        tables.setConnectionStatus(true);
        click(R.id.btnGonder);
        // Once the reply is handled, the button is enabled again and shows its label.
        waitFor(() -> screen.findViewById(R.id.btnGonder).isEnabled());
        assertTrue(toast().startsWith("Masa başka bir cihazda güncellenmiş."));
        assertEquals(string(R.string.btnGonder), text(screen, R.id.btnGonder));
        assertFalse(screen.isFinishing());
        assertEquals(1, lines());
        assertEquals(0, server.table("S1").get("Durum").getAsInt());
        // no reply at all, before the tables screen's poll notices
        server.stop();
        tables.setConnectionStatus(true);
        click(R.id.btnGonder);
        waitFor(() -> screen.findViewById(R.id.btnGonder).isEnabled());
        // With the server stopped while the flag still says connected, the save fails and the
        // adisyonKaydetmeBasarisiz toast shows.
        assertEquals(string(R.string.adisyonKaydetmeBasarisiz), toast());
    }

    @Test
    public void clearTheBasketAndLeaveWithConfirmation() {
        openS1();
        // Leaving with an empty basket finishes without asking.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        openS1();
        category("İçecekler", "Soğuk İçecekler");
        add("Kola");
        add("Su");
        // The options menu's btnTemizle asks before clearing the basket.
        shadowOf(screen).clickMenuItem(R.id.btnTemizle);
        assertEquals("Sepetteki ürünler temizlensin mi ?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, lines());

        add("Kola");
        screen.onBackPressed();
        assertEquals(string(R.string.girilenUrunlerIptalEdilsinMi), alertMessage());
        // Negative keeps the screen and the line; Positive on a second back press finishes and
        // empties the static basketItems.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        assertEquals(1, lines());
        screen.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue(FrmAdisyonActivity.basketItems.isEmpty());
    }
}
