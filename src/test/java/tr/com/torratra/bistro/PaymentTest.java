/*
 * Drives the payment screen FrmOdemeAl in Robolectric against the test server. Each test opens the
 * screen with the extras of a bill, ticks lines, records payments with the type buttons and saves,
 * then checks the views, the activity result and what the server stored. Recorded payments stay on
 * the screen until the save, and only then does the server see them. With the card terminal
 * installed, the screen first asks the terminal for its payment types and hands the save to it as
 * a sale; the terminal's answer comes back as a new intent, which the test delivers through the
 * shared screen controller. settle() must follow every step that starts background work, so its
 * results reach the views before the asserts read them.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import bistro.stub.PaymentTerminal;

/** Jobs 28-33: the payment screen, the card-terminal path and the account picker. */
public class PaymentTest extends AppTest {

    /**
     * Controller of the screen last built by open(); answer() and the reference-stripping test
     * deliver the terminal's answers through it, so it must belong to the screen under test.
     */
    ActivityController<FrmOdemeAl> screen;

    /**
     * Every test starts logged in as demouser, and settle() lets the login's background work
     * finish first.
     */
    @Before
    public void logIn() {
        login("demouser", "1");
        settle();
    }

    @Test
    public void paymentScreenListsTheBillTickedWithItsTotal() {
        // S3, bill 12, holds five lines totalling 265,00; the first is CAY, 2 at 15.00, which
        // gives 30.00.
        FrmOdemeAl pay = open("S3", 12, "");
        assertEquals(5, lines(pay).getAdapter().getCount());
        assertEquals("CAY Çay 2.00 15.00 30.00", row(lines(pay).getChildAt(0), R.id.txtStokKodu, R.id.txtStokAdi,
                R.id.txtMiktar, R.id.txtFiyat, R.id.txtGenelToplam));
        assertEquals("265,00", text(pay, R.id.txtSecililerToplam));
        assertEquals("Nakit Kredi Kartı Yemek Kartı", texts(pay.findViewById(R.id.lnOdemeButonlar)));

        // Unticking CAY leaves 265 − 30 = 235,00 and clears select-all; clicking the row itself
        // ticks it again; select-all then clears every line (0,00) and, clicked again, ticks them
        // all.
        lines(pay).getChildAt(0).findViewById(R.id.chkUrun).performClick();
        assertEquals("235,00", text(pay, R.id.txtSecililerToplam));
        assertFalse(selectAll(pay).isChecked());
        click(lines(pay).getChildAt(0));
        assertEquals("265,00", text(pay, R.id.txtSecililerToplam));
        click(selectAll(pay));
        assertEquals("0,00", text(pay, R.id.txtSecililerToplam));
        click(selectAll(pay));
        assertEquals("265,00", text(pay, R.id.txtSecililerToplam));
    }

    @Test
    public void paymentTypeButtonRecordsThePaymentOfTheTickedLines() {
        // Unticking the second line, MARGARITA (180), leaves 45.00 ticked, so the cash button
        // (child 0) records Nakit 45.00.
        FrmOdemeAl pay = open("B3", 9, "C001");
        lines(pay).getChildAt(1).findViewById(R.id.chkUrun).performClick();
        click(button(pay, 0));

        // The paid lines leave the list and the rest are ticked again; nothing reaches the server
        // before the save.
        assertEquals("Nakit 45.00", paymentRow(pay, 0));
        assertEquals(1, lines(pay).getAdapter().getCount());
        assertEquals("MARGARITA", row(lines(pay).getChildAt(0), R.id.txtStokKodu));
        assertEquals("180,00", text(pay, R.id.txtSecililerToplam));
        assertEquals(0, server.payments("B3", 9).size());
        assertTrue(selectAll(pay).isChecked());
    }

    @Test
    public void savingRecordsThePaymentsAndAPaidBillFreesItsTable() {
        // Only CAY is left ticked, so the card button (child 1) records 30.00. The save writes it
        // with a Detay of that one line (ID 1, quantity 2, total 30) and returns RESULT_OK, while
        // the table keeps status 1 because 235 is still owed.
        FrmOdemeAl pay = open("S3", 12, "");
        click(selectAll(pay));
        lines(pay).getChildAt(0).findViewById(R.id.chkUrun).performClick();
        click(button(pay, 1));
        save(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        JsonObject first = server.payments("S3", 12).get(0).getAsJsonObject();
        assertEquals("Kredi Kartı", first.get("OdemeTipi").getAsString());
        assertEquals("[{\"ID\":1,\"Miktar\":2,\"GenelToplam\":30}]", first.get("Detay").toString());
        assertEquals(1, server.table("S3").get("Durum").getAsInt());

        // Reopening shows the earlier payment and only the four unpaid lines. Paying the 235 in
        // cash brings Odenen to 30 + 235 = 265, closes the bill and sets the table's status to 0.
        pay = open("S3", 12, "");
        assertEquals("Kredi Kartı 30.00", paymentRow(pay, 0));
        assertEquals(4, lines(pay).getAdapter().getCount());
        assertEquals("235,00", text(pay, R.id.txtSecililerToplam));
        click(button(pay, 0));
        save(pay);
        assertTrue(pay.isFinishing());
        assertEquals(2, server.payments("S3", 12).size());
        assertEquals(265, server.bill("S3", 12).get("Odenen").getAsDouble(), 0.001);
        assertFalse(server.bill("S3", 12).get("Acik").getAsBoolean());
        assertEquals(0, server.table("S3").get("Durum").getAsInt());
    }

    @Test
    public void cardTerminalTakesThePaymentAndItReachesTheServer() throws Exception {
        // With a terminal installed, the type buttons stay empty until the terminal answers the
        // GET_MEDIATORS request the screen starts on opening.
        installTerminal();
        FrmOdemeAl pay = open("S3", 12, "");
        assertEquals(0, ((ViewGroup) pay.findViewById(R.id.lnOdemeButonlar)).getChildCount());
        Intent ask = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentTerminal.GET_MEDIATORS, ask.getAction());
        answer(ask);
        assertEquals("Nakit Kredi Kartı Yemek Kartı", texts(pay.findViewById(R.id.lnOdemeButonlar)));

        // Cash is pressed twice: first for CAY alone (30), then for the other four lines (235),
        // which are ticked again after the first payment. Both payments stay local, and the save
        // hands all five lines to the terminal as one sale.
        click(selectAll(pay));
        lines(pay).getChildAt(0).findViewById(R.id.chkUrun).performClick();
        click(button(pay, 0));
        click(button(pay, 0));
        // The screen's own payment ids, captured so they can be matched with the ids the server
        // stores.
        String first = pay.payments.get(0).id.toString(), second = pay.payments.get(1).id.toString();
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        Intent sale = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentTerminal.COMPLETE_SALE, sale.getAction());
        JSONObject sent = new JSONObject(sale.getStringExtra("Sale"));
        assertEquals(5, sent.getJSONArray("AddedSaleItems").length());
        assertTrue(sent.getBoolean("AskCustomer"));
        answer(sale);

        // Only after the terminal answers does the screen finish with RESULT_OK and write the
        // payments, each under the id it had on the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        // Two payments of one type: each keeps the lines it was recorded for.
        JsonObject taken = server.payments("S3", 12).get(0).getAsJsonObject();
        assertEquals(first, taken.get("ID").getAsString());
        assertEquals(30, taken.get("Alacak").getAsDouble(), 0.001);
        assertEquals("[{\"ID\":1,\"Miktar\":2,\"GenelToplam\":30}]", taken.get("Detay").toString());
        taken = server.payments("S3", 12).get(1).getAsJsonObject();
        assertEquals(second, taken.get("ID").getAsString());
        assertEquals(235, taken.get("Alacak").getAsDouble(), 0.001);
        assertEquals(4, taken.getAsJsonArray("Detay").size());
        assertEquals(0, server.table("S3").get("Durum").getAsInt());
    }

    @Test
    public void cardTerminalSaleNamesTheSelectedCustomer() throws Exception {
        installTerminal();
        // Account C002 is chosen; the sale's CustomerParty carries that account's short name, full
        // name and tax number.
        FrmOdemeAl pay = open("B3", 9, "C002");
        answer(shadowOf(pay).getNextStartedActivity());
        click(button(pay, 0));
        pay.findViewById(R.id.btnOdemeKaydet).performClick();

        JSONObject party = new JSONObject(shadowOf(pay).getNextStartedActivity().getStringExtra("Sale"))
                .getJSONObject("CustomerParty");
        assertEquals("Örnek Gıda Ltd.", party.getString("FirstName"));
        assertEquals("Örnek Gıda Sanayi ve Ticaret Ltd. Şti.", party.getString("FamilyName"));
        assertEquals("1234567890", party.getString("TaxNumber"));
    }

    @Test
    public void paymentThatCannotBeWrittenOutIsNotSaved() {
        FrmOdemeAl pay = open("S3", 12, "");
        click(selectAll(pay));
        // With every line ticked, the total field is overwritten with a 40-digit amount. The cash
        // payment is still recorded on the screen, but the save shows the error toast, the screen
        // stays open and the server gets no payment.
        type(pay, R.id.txtSecililerToplam, "9999999999999999999999999999999999999999");
        click(button(pay, 0));
        save(pay);

        assertEquals("Ödeme kaydedilirken hata oluştu!", toast());
        assertFalse(pay.isFinishing());
        assertEquals(0, server.payments("S3", 12).size());
    }

    @Test
    public void cancelLeavesWithoutSaving() {
        FrmOdemeAl pay = open("S3", 12, "");
        // A payment that was recorded but not saved is dropped by cancel: the screen finishes with
        // RESULT_CANCELED and the table keeps status 1.
        click(button(pay, 0));
        pay.findViewById(R.id.btnOdemeIptal).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(0, server.payments("S3", 12).size());
        assertEquals(1, server.table("S3").get("Durum").getAsInt());
    }

    @Test
    public void customerAccountIsPickedSearchedOrLeftUnchanged() {
        FrmOdemeAl pay = open("B3", 9, "C001");
        assertEquals("[C001] - Ahmet Yılmaz", text(pay, R.id.txtCari).trim());

        // Cancelling the picker changes nothing, so the account line still shows C001.
        FrmCariSec picker = pick(pay);
        picker.findViewById(R.id.btnCariVazgec).performClick();
        returnTo(pay, picker);
        assertEquals("[C001] - Ahmet Yılmaz", text(pay, R.id.txtCari).trim());

        picker = pick(pay);
        // The picker lists three accounts; typing kaya narrows them to one, and tapping that one
        // sets C003.
        assertEquals(3, picker.lvCariList.getAdapter().getCount());
        type(picker, R.id.txtCariAra, "kaya");
        assertEquals(1, picker.lvCariList.getAdapter().getCount());
        shadowOf(picker.lvCariList).performItemClick(0);
        returnTo(pay, picker);
        assertEquals("[C003] - Zeynep Kaya", text(pay, R.id.txtCari).trim());
    }

    @Test
    public void offlineScreenShowsTheUnreachableToastAndNoLines() {
        // Stopping the server before opening makes loading the bill fail, so the unreachable toast
        // names the server address and the list stays empty.
        server.stop();
        FrmOdemeAl pay = open("S3", 12, "");
        assertEquals("Sunucuyla bağlantı kurulamıyor! " + serverUrl(), toast());
        assertEquals(0, lines(pay).getAdapter().getCount());
    }

    @Test
    public void recordingAndSavingRefuseMistakes() {
        FrmOdemeAl pay = open("S3", 12, "");
        // Saving with no payment shows the take-payment toast. A payment with no line ticked is
        // refused and nothing is recorded. A total of x gives the invalid-total message even
        // though no payment exists, so the total is checked before the payments.
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        assertEquals("Lütfen önce ödeme alınız.", toast());
        click(selectAll(pay));
        click(button(pay, 0));
        assertEquals("Lütfen önce ürün seçiniz", toast());
        assertEquals(0, pay.payments.size());
        type(pay, R.id.txtSecililerToplam, "x");
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        assertEquals("Toplam tutar geçersiz!\nLütfen kontrol ediniz.", toast());

        // The total field takes a decimal comma: typing 30,5 records 30.50. With the server
        // stopped, the save fails and the screen stays open.
        click(selectAll(pay));
        type(pay, R.id.txtSecililerToplam, "30,5");
        click(button(pay, 0));
        assertEquals("Nakit 30.50", paymentRow(pay, 0));
        server.stop();
        save(pay);
        assertEquals("Ödeme kaydedilirken hata oluştu!", toast());
        assertFalse(pay.isFinishing());
    }

    /** A terminal that returns the payments without their references: each still takes the lines it was recorded for. */
    @Test
    public void terminalPaymentsWithoutReferenceAreMatchedByAmount() throws Exception {
        installTerminal();
        FrmOdemeAl pay = open("S3", 12, "");
        answer(shadowOf(pay).getNextStartedActivity());
        click(selectAll(pay));
        lines(pay).getChildAt(0).findViewById(R.id.chkUrun).performClick();
        click(button(pay, 0));
        click(button(pay, 0));
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        Intent answer = PaymentTerminal.answer(shadowOf(pay).getNextStartedActivity());
        JSONObject sale = new JSONObject(answer.getStringExtra("Data"));
        // Each payment in the terminal's Data loses its ExternalReference, so the screen can tell
        // the 30 and 235 payments apart only by their amounts.
        for (int i = 0; i < sale.getJSONArray("AddedPayments").length(); i++) {
            sale.getJSONArray("AddedPayments").getJSONObject(i).remove("ExternalReference");
        }
        // Delivered the same way as answer(), but with the edited Data.
        screen.newIntent(answer.putExtra("Data", sale.toString()));
        settle();

        assertEquals("[{\"ID\":1,\"Miktar\":2,\"GenelToplam\":30}]",
                server.payments("S3", 12).get(0).getAsJsonObject().get("Detay").toString());
        assertEquals(4, server.payments("S3", 12).get(1).getAsJsonObject().getAsJsonArray("Detay").size());
    }

    /** A sale with no payments is refused by the terminal (Errors). */
    @Test
    public void terminalRefusingTheSaleChangesNothing() throws Exception {
        installTerminal();
        FrmOdemeAl pay = open("S3", 12, "");
        answer(shadowOf(pay).getNextStartedActivity());
        click(selectAll(pay));
        // No line is ticked, so no payment exists, yet the save still goes to the terminal as a
        // sale; the terminal's refusal leaves the screen open and writes nothing.
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        answer(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals(0, server.payments("S3", 12).size());
    }

    // ---- helpers ----

    /** Opens the payment screen with the extras the order screen's payment button puts. */
    FrmOdemeAl open(String masa, int fisNo, String cari) {
        // The bill is passed as open (acik 1) with the given receipt number; hesapTutar is 0 as a
        // float.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmOdemeAl.class)
                .putExtra("masaKodu", masa).putExtra("masaAdi", masa).putExtra("lokasyonKodu", "")
                .putExtra("cariKodu", cari).putExtra("personelKodu", "demouser").putExtra("acilisTarihi", "")
                .putExtra("acik", (Integer) 1).putExtra("fisNo", (Integer) fisNo).putExtra("hesapTutar", 0f);
        // setup() takes the screen through create, start, resume and visible; keeping the
        // controller in screen lets later steps send it new intents.
        screen = Robolectric.buildActivity(FrmOdemeAl.class, intent).setup();
        settle();
        return screen.get();
    }

    /** Lets every queued task run (they run one after another) and delivers their results. */
    static void settle() {
        // A marker task queued behind every earlier AsyncTask on the serial executor: once it has
        // run, all the tasks queued before it have finished. Idling the main looper then runs
        // their onPostExecute and any posts, so the views show the results.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void save(FrmOdemeAl pay) {
        pay.findViewById(R.id.btnOdemeKaydet).performClick();
        settle();
    }

    /** The terminal answers the intent; Android hands the answer to the singleTop payment screen. */
    void answer(Intent request) {
        // settle() then runs whatever the answer starts, such as the server save after a completed
        // sale.
        screen.newIntent(PaymentTerminal.answer(request));
        settle();
    }

    /** Installs the card-terminal app, with an activity for each of its two actions. */
    static void installTerminal() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PaymentTerminal.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PaymentTerminal.PACKAGE;
        pm.installPackage(info);
        // Each activity's class name is the action string itself. The filter lists the
        // application/json type and CATEGORY_DEFAULT, because Android resolves an implicit
        // startActivity intent only to activities whose filter has that category.
        for (String action : new String[] {PaymentTerminal.GET_MEDIATORS, PaymentTerminal.COMPLETE_SALE}) {
            ComponentName activity = new ComponentName(PaymentTerminal.PACKAGE, action);
            pm.addActivityIfNotPresent(activity);
            IntentFilter filter = new IntentFilter(action, "application/json");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(activity, filter);
        }
    }

    FrmCariSec pick(FrmOdemeAl pay) {
        pay.findViewById(R.id.btnCariSec).performClick();
        // Peeking leaves the request queued, so returnTo can take it and check its request code.
        Intent intent = shadowOf(pay).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FrmCariSec.class, intent).setup().get();
    }

    static void returnTo(FrmOdemeAl pay, FrmCariSec picker) {
        assertTrue(picker.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
        // 9002 is the code the screen used to start the picker; receiveResult hands the picker's
        // result code and data to the screen's onActivityResult.
        assertEquals(9002, request.requestCode);
        shadowOf(pay).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static ListView lines(FrmOdemeAl pay) {
        return pay.findViewById(R.id.lvOdemeDetay);
    }

    static CheckBox selectAll(FrmOdemeAl pay) {
        // Looking up chkUrun on the whole activity gives the select-all box; the row boxes share
        // that id and are reached through their row views.
        return pay.findViewById(R.id.chkUrun);
    }

    static View button(FrmOdemeAl pay, int i) {
        // Children come in the order the first test shows: 0 Nakit, 1 Kredi Kartı, 2 Yemek Kartı.
        return ((ViewGroup) pay.findViewById(R.id.lnOdemeButonlar)).getChildAt(i);
    }

    static String paymentRow(FrmOdemeAl pay, int i) {
        // Gives a recorded payment as its type and amount, for example Nakit 45.00.
        ListView list = pay.findViewById(R.id.lvOdemeList);
        return row(list.getChildAt(i), R.id.txtOdemeTipi, R.id.txtTutar);
    }

    /** The texts of a row's views, joined by spaces. */
    static String row(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        // Spaces go only between texts, so the ids txtStokKodu and txtStokAdi on the first S3 row
        // give "CAY Çay".
        for (int id : ids) out.append(out.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        return out.toString();
    }

    static String texts(ViewGroup panel) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws.
            out.append(i == 0 ? "" : " ").append(((TextView) panel.getChildAt(i)).getText());
        }
        return out.toString();
    }

    /** Clicks the view, then lets the lists redraw. */
    static void click(View view) {
        view.performClick();
        // Idling runs what the click posted, such as list redraws, before the asserts read the
        // child views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
