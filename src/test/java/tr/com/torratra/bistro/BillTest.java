/*
 * Drives the order screen under Robolectric against the test server. open() logs in, builds the
 * screen from the chosen table's server record and waits for its sent-lines list. Each test then
 * taps buttons, rows and dialogs through the small view helpers and checks both the widgets and
 * the server's stored table, bill and lines. Dialogs are read as the most recent one Robolectric
 * recorded, so the helpers must be called in the order the screen opens them. Failure paths are
 * driven by setting Program.baseUrl to DEAD, clearing the tables screen's connection flag or
 * removing the shadow network, and two tests call the line and date parsers directly.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.BasketLine;
import tr.com.torratra.bistro.Class.JsonParser;

/** Jobs 14-21: the order screen's table-info tab, mostly on the seeded open table S3 (bill 12, total 265). */
public class BillTest extends AppTest {

    /**
     * Base URL the tests assign to Program.baseUrl so that server calls fail; the failure toasts
     * quote it.
     */
    static final String DEAD = "http://127.0.0.1:1";
    FrmMasalar tables;
    /**
     * Set before open() so the screen is switched to DEAD once it has been resumed.
     */
    boolean unreachable;

    /** Logs in, then opens the table with the extras TableClickListener gives an occupied table. */
    FrmAdisyonActivity open(String user, String password, String masa) {
        tables = login(user, password);
        tables.setConnectionStatus(true);
        // The extras are read from the server's record of the table, so the screen starts with the
        // status, bill number, total and cover count the server holds; only the opening time is
        // fixed, and the first test checks it.
        JsonObject t = server.table(masa);
        Intent intent = new Intent(tables, FrmAdisyonActivity.class)
                .putExtra("masaKodu", masa).putExtra("masaAdi", t.get("Adi").getAsString())
                .putExtra("lokasyonKodu", t.get("LokasyonKodu").getAsString())
                .putExtra("cariKodu", t.get("CariKodu").getAsString())
                .putExtra("personelKodu", t.get("PersonelKodu").getAsString()).putExtra("acilisTarihi", "12:00:00")
                .putExtra("fisNo", t.get("SonFisNo").getAsInt()).putExtra("acik", t.get("Durum").getAsInt())
                .putExtra("hesapTutar", t.get("HesapTutar").getAsFloat()).putExtra("kuver", t.get("Kuver").getAsInt());
        // The lifecycle runs up to resume before the possible URL switch, and only then is the
        // window made visible.
        ActivityController<FrmAdisyonActivity> screen = Robolectric.buildActivity(FrmAdisyonActivity.class, intent)
                .create().start().postCreate(null).resume();
        if (unreachable) Program.baseUrl = DEAD;
        FrmAdisyonActivity bill = screen.visible().get();
        // Waits on the sent-lines adapter because it is set even when loading fails: the
        // unreachable test finds it empty while the held list has no adapter at all.
        waitFor(() -> list(bill, R.id.lvSiparisDetay).getAdapter() != null);
        return bill;
    }

    /**
     * S3 with the demo user, whose rights leave every bill button enabled.
     */
    FrmAdisyonActivity openS3() {
        return open("demouser", "1", "S3");
    }

    /** The S3 line with this server ID, or null when it is gone. */
    JsonObject line(int id) {
        // Reads the server's copy, so edits are checked on the back end rather than on the screen.
        for (JsonElement e : server.billLines("S3", 12)) {
            if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static View row(AbsListView list, int position) {
        // Builds a fresh row from the adapter with no view to recycle, so it shows the data at
        // call time; clicks on it only reach a listener the adapter sets on the row view itself.
        return list.getAdapter().getView(position, null, list);
    }

    static Dialog dialog() {
        // Every helper below reads this, so it must be called right after the tap that opens the
        // wanted dialog.
        return ShadowDialog.getLatestDialog();
    }

    static void yes() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title() {
        return shadowOf((AlertDialog) dialog()).getTitle().toString();
    }

    /** Taps a sent-lines group, then the gift (btnIkram) or delete (btnSil) button of its first line. */
    static Dialog lineForm(FrmAdisyonActivity bill, int group, int button) {
        // The tap on a group opens a dialog listing its member lines; the button on the first
        // member then opens the form, or an alert when the screen refuses, which becomes the
        // latest dialog.
        row(list(bill, R.id.lvSiparisDetay), group).performClick();
        row((ListView) dialog().findViewById(R.id.lvSiparisDetayIptal), 0).findViewById(button).performClick();
        return dialog();
    }

    static void fill(Dialog form, String quantity, int noteId, String note, int buttonId) {
        ((EditText) form.findViewById(R.id.txtMiktar)).setText(quantity);
        ((EditText) form.findViewById(noteId)).setText(note);
        form.findViewById(buttonId).performClick();
    }

    static void offline(Context context) {
        // Clears the active network in the shadow connectivity service, so the screen's
        // connectivity checks report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void billShowsHeaderGroupedLinesHeldLinesAndButtons() {
        FrmAdisyonActivity bill = openS3();

        assertEquals("Salon 3", text(bill, R.id.txtMasaKodu));
        assertEquals("demouser", text(bill, R.id.txtPersonel));
        assertEquals("12:00:00", text(bill, R.id.lblAcilisTarihi));
        // The seeded total as first shown; after a refresh the same field reads in the form 265.0
        // TL, which later tests wait on.
        assertEquals("265,00 TL", text(bill, R.id.txtGenelToplam));
        assertEquals("2", text(bill, R.id.txtKuver));
        ListView sent = list(bill, R.id.lvSiparisDetay);
        // Four groups: lines with the same stock, price and free flag are merged, and the held
        // line is listed apart.
        assertEquals(4, sent.getAdapter().getCount());
        View cay = row(sent, 0);
        assertEquals("CAY", text(cay, R.id.lblStokKodu));
        assertEquals("Çay", text(cay, R.id.lblStokAdi));
        assertEquals("2.00", text(cay, R.id.lblMiktar));
        assertEquals("15.00", text(cay, R.id.lblFiyat));
        // Group total is quantity times price: 2 × 15 = 30.
        assertEquals("30.00", text(cay, R.id.lblGenelToplam));
        assertEquals(-3104, ((ColorDrawable) cay.findViewById(R.id.lnSatir).getBackground()).getColor());
        // The last group is the free water line; its note shows in a nested list of its member
        // lines.
        View su = row(sent, 3);
        assertEquals("Ücretsiz - Su", text(su, R.id.lblStokAdi));
        ListView subLines = su.findViewById(R.id.lvSatirDetay);
        assertEquals("Müşteri memnuniyeti", text(row(subLines, 0), R.id.lblAciklama));
        ListView held = list(bill, R.id.lvSiparisBekletilen);
        assertEquals(1, held.getAdapter().getCount());
        assertEquals(View.VISIBLE, held.getVisibility());
        // The fire button shows while a held line exists.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.btnMarsGonder).getVisibility());
        for (int id : new int[]{R.id.btnAdisyonYazdir, R.id.btnMasaAktar, R.id.btnOdemeAl, R.id.btnMasaAdiDegistir, R.id.btnKuverEkle}) {
            assertTrue(bill.findViewById(id).isEnabled());
        }
    }

    @Test
    public void renameSetsTheAlias() {
        FrmAdisyonActivity bill = openS3();
        bill.findViewById(R.id.btnMasaAdiDegistir).performClick();
        Dialog rename = dialog();
        // The rename box starts with the table's current name.
        assertEquals("Salon 3", text(rename, R.id.txtMasaAdi));

        ((EditText) rename.findViewById(R.id.txtMasaAdi)).setText("Pencere");
        rename.findViewById(R.id.btnOnayla).performClick();
        // The save runs asynchronously, and the dialog closing marks that the reply has been
        // handled.
        waitFor(() -> !rename.isShowing());

        assertEquals("Masa adı değiştirildi.", toast());
        assertEquals("Pencere", text(bill, R.id.txtMasaKodu));
        assertEquals("Pencere", server.table("S3").get("Alias").getAsString());
    }

    @Test
    public void transferMovesTheBillToAFreeTable() {
        FrmAdisyonActivity bill = openS3();
        bill.findViewById(R.id.btnMasaAktar).performClick();
        Dialog transfer = dialog();
        AbsListView areas = transfer.findViewById(R.id.lvLokasyonlar);
        // Areas load asynchronously; the first area then lists two free tables, the second being
        // Salon 2.
        waitFor(() -> areas.getAdapter() != null);
        areas.performItemClick(null, 0, 0);
        AbsListView free = transfer.findViewById(R.id.lvMasalar);
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() == 2);
        assertEquals("Salon 2", text(row(free, 1), R.id.txtMasa));

        free.performItemClick(null, 1, 0);
        assertEquals("Adisyon Salon 3 masasından Salon 2 masasına taşınsın mı?", alertMessage());
        yes();
        // The screen closes itself after a successful transfer.
        waitFor(bill::isFinishing);

        assertEquals("Masa aktarıldı.", toast());
        // S2's status goes from 0, which transferChecksTheConnection finds unchanged after a
        // failed transfer, to 1, S3's goes to 0, and the bill's lines are now stored under bill 42
        // on S2.
        assertEquals(0, server.table("S3").get("Durum").getAsInt());
        assertEquals(1, server.table("S2").get("Durum").getAsInt());
        assertEquals(5, server.billLines("S2", 42).size());
    }

    @Test
    public void printMarksTheTablePrinted() {
        FrmAdisyonActivity bill = openS3();
        bill.findViewById(R.id.btnAdisyonYazdir).performClick();
        // Print asks for confirmation first.
        yes();
        waitFor(bill::isFinishing);

        assertEquals("Adisyon yazdırıldı.", toast());
        // Printing sets the table's status to 4 and counts one print on the bill.
        assertEquals(4, server.table("S3").get("Durum").getAsInt());
        assertEquals(1, server.bill("S3", 12).get("YazdirmaSayisi").getAsInt());
    }

    /**
     * Opens the cover dialog, whose view is a single EditText, types the count and confirms.
     */
    void covers(FrmAdisyonActivity bill, String count) {
        bill.findViewById(R.id.btnKuverEkle).performClick();
        ((EditText) shadowOf((AlertDialog) dialog()).getView()).setText(count);
        yes();
    }

    @Test
    public void coversAddToTheCurrentCount() {
        FrmAdisyonActivity bill = openS3();
        // The toast count is taken first, so the empty entry can be shown to post no toast at all.
        int shown = ShadowToast.shownToastCount();
        covers(bill, "");
        assertEquals(shown, ShadowToast.shownToastCount());
        // Zero, negative and non-numeric counts are each refused with the same toast.
        for (String wrong : new String[]{"0", "-1", "iki"}) {
            covers(bill, wrong);
            assertEquals("Lütfen geçerli bir sayı giriniz.", toast());
        }
        // 3 is added to the seeded 2, giving 5 on screen, on the server and in the static field;
        // the wait is on the total, whose value stays 265 but whose text the refresh rewrites.
        covers(bill, "3");
        waitFor(() -> text(bill, R.id.txtGenelToplam).equals("265.0 TL"));

        assertEquals("5", text(bill, R.id.txtKuver));
        assertEquals(5, server.table("S3").get("Kuver").getAsInt());
        assertEquals(5, (int) FrmAdisyonActivity.kuver);
    }

    @Test
    public void treatGiftsPartOfALine() {
        FrmAdisyonActivity bill = openS3();
        Dialog form = lineForm(bill, 0, R.id.btnIkram);
        // The form proposes the line's whole quantity, here 2.
        assertEquals("2.0", text(form, R.id.txtMiktar));

        // Gifting 1 of the 2 teas leaves 1 on the paid line and adds a free line carrying the
        // note, so the total drops by one price, 265 − 15 = 250, and a fifth group appears for the
        // free tea.
        fill(form, "1", R.id.txtIkramAciklama, "Doğum günü", R.id.btnIkram);
        waitFor(() -> text(bill, R.id.txtGenelToplam).equals("250.0 TL"));

        assertEquals(5, list(bill, R.id.lvSiparisDetay).getAdapter().getCount());
        assertEquals(1, line(1).get("Miktar").getAsInt());
        // The new free line is read at index 5 of the server's list.
        JsonObject gift = server.billLines("S3", 12).get(5).getAsJsonObject();
        assertEquals("CAY", gift.get("StokKodu").getAsString());
        assertTrue(gift.get("Ucretsiz").getAsBoolean());
        assertEquals("Doğum günü", gift.get("Aciklama").getAsString());
    }

    @Test
    public void cancelDropsPartOfALine() {
        FrmAdisyonActivity bill = openS3();
        // Cancelling 1 of the 2 teas leaves 1 on the line, so the total again falls by 15 to 250.
        fill(lineForm(bill, 0, R.id.btnSil), "1", R.id.txtIptalAciklama, "Yanlış sipariş", R.id.btnIptal);
        waitFor(() -> text(bill, R.id.txtGenelToplam).equals("250.0 TL"));

        assertEquals("1.00", text(row(list(bill, R.id.lvSiparisDetay), 0), R.id.lblMiktar));
        assertEquals(1, line(1).get("Miktar").getAsInt());
    }

    @Test
    public void fireSendsTickedHeldLines() {
        FrmAdisyonActivity bill = openS3();
        ListView held = list(bill, R.id.lvSiparisBekletilen);
        // Ticks the only held line before firing.
        row(held, 0).performClick();
        bill.findViewById(R.id.btnMarsGonder).performClick();
        yes();
        // The total keeps its value; the wait ends when the refresh rewrites its text.
        waitFor(() -> text(bill, R.id.txtGenelToplam).equals("265.0 TL"));

        assertEquals("Marş Gönderildi.", toast());
        assertEquals(0, held.getAdapter().getCount());
        assertEquals(5, list(bill, R.id.lvSiparisDetay).getAdapter().getCount());
        assertEquals(View.GONE, bill.findViewById(R.id.btnMarsGonder).getVisibility());
        assertEquals("", line(4).get("HareketKodu").getAsString());
    }

    @Test
    public void printedBillIsReadOnly() {
        FrmAdisyonActivity bill = open("demouser", "1", "S4");
        // On the printed S4 bill, selecting the second tab is refused and the pager stays on the
        // first page.
        bill.getActionBar().selectTab(bill.getActionBar().getTabAt(1));
        assertEquals("Adisyon yazdırıldığı için ürün eklenemez!", toast());
        assertEquals(0, bill.viewPager.getCurrentItem());

        bill.findViewById(R.id.btnAdisyonYazdir).performClick();
        assertEquals("Adisyon daha önce yazdırıldı.", toast());
        row(list(bill, R.id.lvSiparisDetay), 0).performClick();
        assertEquals("Adisyon yazdırıldığı için işlem yapılamaz.", alertMessage());
    }

    @Test
    public void permissionsGateTheButtons() {
        // The garson user lacks print, transfer and line gift and delete rights, but keeps
        // payment, rename and covers.
        FrmAdisyonActivity bill = open("garson", "2", "B3");

        assertFalse(bill.findViewById(R.id.btnAdisyonYazdir).isEnabled());
        assertFalse(bill.findViewById(R.id.btnMasaAktar).isEnabled());
        assertTrue(bill.findViewById(R.id.btnOdemeAl).isEnabled());
        assertTrue(bill.findViewById(R.id.btnMasaAdiDegistir).isEnabled());
        assertTrue(bill.findViewById(R.id.btnKuverEkle).isEnabled());
        row(list(bill, R.id.lvSiparisDetay), 0).performClick();
        View member = row((ListView) dialog().findViewById(R.id.lvSiparisDetayIptal), 0);
        assertFalse(member.findViewById(R.id.btnIkram).isEnabled());
        assertFalse(member.findViewById(R.id.btnSil).isEnabled());
    }

    @Test
    public void treatAndCancelFormsCheckTheirEntries() {
        FrmAdisyonActivity bill = openS3();
        // Group 3 is the already free water line, so gifting it is refused.
        lineForm(bill, 3, R.id.btnIkram);
        assertEquals("Bu ürün zaten ikram edilmiş.", alertMessage());

        Dialog gift = lineForm(bill, 0, R.id.btnIkram);
        // Zero, more than the line's 2, and text are refused with the same title; the form stays
        // open, so the same dialog is refilled.
        for (String wrong : new String[]{"0", "3", "bir"}) {
            fill(gift, wrong, R.id.txtIkramAciklama, "Doğum günü", R.id.btnIkram);
            assertEquals("Girilen değer geçerli değil!", title());
        }
        // A note of only a space counts as missing.
        fill(gift, "1", R.id.txtIkramAciklama, " ", R.id.btnIkram);
        assertEquals("İkram açıklaması girilmelidir!", alertMessage());

        Dialog cancel = lineForm(bill, 0, R.id.btnSil);
        // A fractional quantity is refused for cancel as well.
        fill(cancel, "2.5", R.id.txtIptalAciklama, "Yanlış", R.id.btnIptal);
        assertEquals("Girilen değer geçerli değil!", title());
        fill(cancel, "1", R.id.txtIptalAciklama, "", R.id.btnIptal);
        assertEquals("İptal açıklaması girilmelidir!", alertMessage());
        // After all the refusals the line still holds 2.
        assertEquals(2, line(1).get("Miktar").getAsInt());
    }

    @Test
    public void transferChecksTheConnection() {
        FrmAdisyonActivity bill = openS3();
        bill.findViewById(R.id.btnMasaAktar).performClick();
        Dialog transfer = dialog();
        AbsListView areas = transfer.findViewById(R.id.lvLokasyonlar);
        waitFor(() -> areas.getAdapter() != null);
        // With the tables screen's connection flag off, choosing an area is refused with a toast
        // quoting the current base URL.
        tables.setConnectionStatus(false);
        areas.performItemClick(null, 0, 0);
        assertEquals("Sunucuyla bağlantı kurulamıyor! " + serverUrl(), toast());

        tables.setConnectionStatus(true);
        areas.performItemClick(null, 0, 0);
        AbsListView free = transfer.findViewById(R.id.lvMasalar);
        waitFor(() -> free.getAdapter() != null && free.getAdapter().getCount() == 2);
        // Connected again but pointing at DEAD, the transfer request itself fails; the bill stays
        // open and S2 keeps status 0.
        Program.baseUrl = DEAD;
        free.performItemClick(null, 1, 0);
        yes();
        waitFor(() -> "Masa aktarılamadı!".equals(toast()));
        assertFalse(bill.isFinishing());
        assertEquals(0, server.table("S2").get("Durum").getAsInt());
    }

    @Test
    public void offlineActionsAreRefused() {
        FrmAdisyonActivity bill = openS3();
        // With the URL dead the rename request fails and its dialog stays open for another try.
        Program.baseUrl = DEAD;
        bill.findViewById(R.id.btnMasaAdiDegistir).performClick();
        Dialog rename = dialog();
        rename.findViewById(R.id.btnOnayla).performClick();
        waitFor(() -> "Masa adı değiştirilemedi!".equals(toast()));
        assertTrue(rename.isShowing());

        // With no network, print and covers are refused at once with no wait, and the toast names
        // DEAD as the URL now set.
        offline(bill);
        bill.findViewById(R.id.btnAdisyonYazdir).performClick();
        assertEquals("Sunucuyla bağlantı kurulamıyor! " + DEAD, toast());
        bill.findViewById(R.id.btnKuverEkle).performClick();
        assertEquals("Sunucuyla bağlantı kurulamıyor! " + DEAD, toast());
        // The failed rename left the alias empty on the server.
        assertEquals("", server.table("S3").get("Alias").getAsString());
    }

    @Test
    public void unreachableServerLeavesTheBillEmpty() {
        // Must be set before open() so the switch happens inside it.
        unreachable = true;
        FrmAdisyonActivity bill = openS3();

        assertEquals("Sunucuyla bağlantı kurulamıyor! " + DEAD, toast());
        // The sent list gets an empty adapter while the held list gets none.
        assertEquals(0, list(bill, R.id.lvSiparisDetay).getAdapter().getCount());
        assertNull(list(bill, R.id.lvSiparisBekletilen).getAdapter());
    }

    @Test
    public void linesGroupByStockPriceAndFreeFlag() {
        // Four CAY lines: 1 (2 at 15), 2 (1 at 15), 3 (1 free at 0) and 4 (1 at 15, held by its
        // BEKLET movement).
        String json = "[" + line(1, "CAY", 2, 15, false, "") + "," + line(2, "CAY", 1, 15, false, "")
                + "," + line(3, "CAY", 1, 0, true, "") + "," + line(4, "CAY", 1, 15, false, "BEKLET") + "]";
        List<BasketLine> lines = BasketLine.parseMovements(json);

        List<BasketLine> groups = BasketLine.mergeLines(lines);
        assertEquals(2, groups.size());
        assertEquals(3, groups.get(0).quantity, 0);
        assertEquals(2, groups.get(0).children.size());
        assertTrue(groups.get(1).free);
        assertEquals(4, BasketLine.selectWaiting(lines).get(0).id);
    }

    /** Line dates as the back-end and the app write them, with a zone west of UTC. */
    @Test
    public void lineDatesWestOfUtcKeepTheirInstant() {
        // Swaps the helper's zero date for a positive millisecond count with a -0500 offset.
        String json = "[" + line(1, "CAY", 1, 15, false, "").replace("/Date(0)/", "/Date(1500000000000-0500)/") + "]";
        // In both parsers the count is taken as the instant, and the offset does not shift it.
        assertEquals(1500000000000L, BasketLine.parseMovements(json).get(0).date.getTime());
        assertEquals(1500000000000L, JsonParser.DateTime("/Date(1500000000000-0500)/").getTime());
        TimeZone zone = TimeZone.getDefault();
        try {
            // Bogota is five hours west of UTC, so writing the date adds the -0500 suffix; the
            // default zone is restored afterwards so other tests keep theirs.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
            assertEquals("/Date(1500000000000-0500)/", JsonParser.DateToJson(new Date(1500000000000L)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds one movement in the JSON the back end sends, with KdvOrani 10 and a /Date(0)/ date
     * that the date test swaps out.
     */
    static String line(int id, String code, int quantity, int price, boolean free, String movement) {
        return "{\"ID\":" + id + ",\"StokKodu\":\"" + code + "\",\"Miktar\":" + quantity + ",\"Fiyat\":" + price
                + ",\"KdvOrani\":10,\"Ucretsiz\":" + free + ",\"HareketKodu\":\"" + movement + "\",\"Tarih\":\"/Date(0)/\"}";
    }
}
