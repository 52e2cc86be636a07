/*
 * Tests the rules FrmMasalar applies to table tiles and to opening tables, using helpers from
 * TablesTest. It covers tile colours by status and opening time, lenient parsing of table rows,
 * the cover-count dialog, tables of other staff, printed tables, and the connection label that
 * decides whether area taps reach the server. Most tests log in through open(), change Program
 * settings or the server address, then read the intent the screen started (opened) or its toasts
 * and alerts.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.torratra.bistro.TablesTest.count;
import static tr.com.torratra.bistro.TablesTest.open;
import static tr.com.torratra.bistro.TablesTest.opened;
import static tr.com.torratra.bistro.TablesTest.settings;
import static tr.com.torratra.bistro.TablesTest.tap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adapter.ListItem;
import app.model.Table;
import tr.com.torratra.bistro.Tables.Masalar;

/** The rules behind jobs 7-13: tile colours, cover checks, the other-waiter and unlock rules, the connection gate. */
public class TablesRulesTest extends AppTest {

    /**
     * Builds a one-off tile for a table with code T, name Masa and the given alias, status and
     * opening time; styleTableItem fills in the tile's colours and title.
     */
    static ListItem styled(FrmMasalar tables, int status, Date openedAt, String alias) {
        ListItem item = new ListItem();
        item.tag = new Table("T", "Masa", alias, "", "", status, 0, 0, openedAt, 0, "", "");
        tables.styleTableItem(item);
        return item;
    }

    @Test
    public void tileColoursAndTheFifteenMinuteLimit() {
        FrmMasalar tables = Robolectric.buildActivity(FrmMasalar.class).create().get();
        long now = System.currentTimeMillis();

        // An open table (status 1) is green with black text at 14 minutes old and red with white
        // text at 16, so the limit lies between them; with no opening time it stays green. Status
        // 0 is white and titled with its alias; status 7 is white too, and with an empty alias its
        // title is the name Masa.
        ListItem fresh = styled(tables, 1, new Date(now - 14 * 60000), "");
        assertEquals(Color.GREEN, fresh.backgroundColor);
        assertEquals(Color.BLACK, fresh.textColor);
        ListItem late = styled(tables, 1, new Date(now - 16 * 60000), "");
        assertEquals(Color.RED, late.backgroundColor);
        assertEquals(Color.WHITE, late.textColor);
        assertEquals(Color.GREEN, styled(tables, 1, null, "").backgroundColor);
        ListItem free = styled(tables, 0, null, "Cam");
        assertEquals(Color.WHITE, free.backgroundColor);
        assertEquals("Cam", free.title);
        ListItem unknown = styled(tables, 7, null, "");
        assertEquals(Color.WHITE, unknown.backgroundColor);
        assertEquals("Masa", unknown.title);
    }

    @Test
    public void tableParsersReadEmptyAndCommaValues() {
        // Keys and values are single-quoted, SonFisNo is empty, HesapTutar uses a decimal comma
        // and the second row lacks most fields. Both parsers read 12,50 as 12.5, Durum 1 as open
        // and Kuver 2 as two covers.
        String rows = "[{Kodu:'A', Durum:'1', SonFisNo:'', HesapTutar:'12,50'}, {Kodu:'B', Kuver:'2', HesapTutar:''}]";
        List<Masalar> masalar = Masalar.Parse(rows);
        assertEquals(2, masalar.size());
        assertEquals(12.5f, masalar.get(0).HesapTutar, 0);
        assertEquals(1, masalar.get(0).Acik);
        assertEquals(2, masalar.get(1).Kuver);
        List<Table> tables = Table.parseList(rows);
        assertEquals(2, tables.size());
        assertEquals(12.5f, tables.get(0).balance, 0);
        assertEquals(1, tables.get(0).status);
        assertEquals(2, tables.get(1).covers);
    }

    /** Taps S1, types the covers into the opening dialog and presses OK. */
    static void openS1(FrmMasalar tables, String covers) {
        tap(tables.lvMasalar, "S1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtKuver)).setText(covers);
        dialog.findViewById(R.id.btnOK).performClick();
        // The dialog closes on OK even when the covers are refused.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void coverChecks() {
        FrmMasalar tables = open(this, "demouser", "1");
        // Covers are required with a minimum of 2. An entry of 1 is refused with the minimum
        // toast, a word with the must-enter toast, and an empty field with no toast; none of them
        // opens the bill.
        settings(true, "2", false);

        openS1(tables, "1");
        assertEquals("Minimum kuver 2 dir", toast());
        openS1(tables, "iki");
        assertEquals("Kuver sayısı girmeden adisyon açılamaz!", toast());
        assertNull(opened(tables));
        // Cleared so that the next toast() reads only what the empty entry shows.
        ShadowToast.reset();
        openS1(tables, "");
        assertNull(toast());
        assertNull(opened(tables));

        // Cancel closes the dialog without opening the bill.
        tap(tables.lvMasalar, "S1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnIptal).performClick();
        assertFalse(dialog.isShowing());
        assertNull(opened(tables));

        settings(true, "", false); // a non-numeric minimum is stored as 0
        openS1(tables, "");
        assertEquals(0, opened(tables).getIntExtra("kuver", -1));

        // With covers off, tapping S1 shows no new dialog and opens the bill at once with 0
        // covers.
        settings(false, "0", false);
        Dialog last = ShadowDialog.getLatestDialog();
        tap(tables.lvMasalar, "S1");
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(0, opened(tables).getIntExtra("kuver", -1));
    }

    @Test
    public void otherWaitersTableIsRefusedWithoutAuthority() {
        // garson may not open S3, which belongs to demouser, but does open its own B3.
        FrmMasalar tables = open(this, "garson", "2");

        tap(tables.lvMasalar, "S3");
        assertEquals("Bu masa başka bir personele ait: demouser", alertMessage());
        assertNull(opened(tables));
        tap(tables.lvMasalar, "B3"); // own table
        assertEquals("B3", opened(tables).getStringExtra("masaKodu"));

        // Turning limitPersonnel off lets garson reach the other staff's tables.
        Program.posSettings.limitPersonnel = false;
        tap(tables.lvMasalar, "B1"); // reserved: last receipt, status 2
        Intent reserved = opened(tables);
        assertEquals(3, reserved.getIntExtra("fisNo", -1));
        assertEquals(2, reserved.getIntExtra("acik", -1));
        tap(tables.lvMasalar, "S4"); // printed, no unlock right: opens read-only at once
        assertEquals(4, opened(tables).getIntExtra("acik", -1));
    }

    @Test
    public void printedTableOpenedToWatchStaysPrinted() {
        // demouser is asked about S4; the negative button opens it only to watch, so both the
        // intent and the server keep status 4.
        FrmMasalar tables = open(this, "demouser", "1");

        tap(tables.lvMasalar, "S4");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(4, opened(tables).getIntExtra("acik", -1));
        assertEquals(4, server.table("S4").get("Durum").getAsInt());
    }

    /** Lets the next clock tick run the connection check and waits for the label. */
    static void check(FrmMasalar tables, String label) {
        // The check runs on the tick where clockTicks reaches connectionCheckInterval; the label
        // is then polled until it reads the expected text.
        tables.clockTicks = tables.connectionCheckInterval;
        waitFor(() -> label.equals(text(tables, R.id.lblBaglantiDurumu)));
    }

    @Test
    public void connectionLabelGatesAreaTaps() {
        FrmMasalar tables = open(this, "demouser", "1");
        GridView areas = tables.findViewById(R.id.lvLokasyonlar);
        String url = Program.baseUrl;

        // With an unreachable address the check fails: the label turns red and names the address,
        // and an area tap only shows the unreachable toast. Half a second later the grid still
        // holds its 8 table tiles, so no area was loaded.
        Program.baseUrl = "http://127.0.0.1:1";
        check(tables, "Bağlantı yok http://127.0.0.1:1");
        assertEquals(Color.RED, ((TextView) tables.findViewById(R.id.lblBaglantiDurumu)).getCurrentTextColor());
        tap(areas, "BAHCE");
        assertEquals("Sunucuyla bağlantı kurulamıyor! http://127.0.0.1:1", toast());
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(8, count(tables));

        Program.baseUrl = url;
        check(tables, "Bağlantı var");
        // With no active network the check fails without making a request, so the label reports no
        // connection even for the working address.
        ConnectivityManager cm = (ConnectivityManager) tables.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        check(tables, "Bağlantı yok " + url); // no device network: no request is made
    }
}
