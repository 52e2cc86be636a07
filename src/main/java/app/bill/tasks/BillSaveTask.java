/*
 * Sends one of three bill actions to the server in the background, picked by the mode given with
 * the FrmAdisyonActivity: saving the whole order with its lines, printing the bill, or sending
 * chosen items one by one. doInBackground builds each JSON body from the execute arguments and
 * static Program values, then posts it. onPostExecute then updates FrmAdisyonActivity's static
 * basket, buttons and flags, shows a toast and may close the screen. After the item-sending mode
 * succeeds, it starts ServerTask mode 0 and BillMiscTask mode 1 to reload the table and its total.
 * The save mode alone posts without calling Program.testConnection first.
 */
package app.bill.tasks;

import app.model.SaveReply;
import app.model.Order;
import app.model.StockMovement;

import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class BillSaveTask extends AsyncTask {
    /**
     * Used from the background thread only to look up a view and to queue work with runOnUiThread.
     * onPostExecute uses it to read strings, show toasts and finish the screen.
     */
    public final FrmAdisyonActivity activity;
    public final int mode;

    public BillSaveTask(FrmAdisyonActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    // mode 0: save the bill, 1: print the bill, otherwise: send the given items via MarsGonder
    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // Only the first Order passed to execute is sent; any others are ignored.
                final Order[] accAdisyon = (Order[]) params;
                final String baseUrl = Program.baseUrl;
                // Only the lookup happens on the background thread; the button is changed later
                // inside runOnUiThread.
                final Button btnGonder = activity.findViewById(R.id.btnGonder);
                final Order adisyon = accAdisyon[0];
                final JSONArray data = new JSONArray();
                // Each order line becomes one element of Satirlar, in list order. An order with no
                // lines sends an empty array.
                for (int i = 0; i < adisyon.lines.size(); i++) {
                    final StockMovement stokHareketi = (StockMovement) adisyon.lines.get(i);
                    final JSONObject detay = new JSONObject();
                    try {
                        // The price feeds Fiyat, BirimFiyat and IadeFiyat, and warehouseCode feeds
                        // both DepoKodu and HedefDepo. As in the print mode, tableCode goes out as
                        // EvrakSeri and receiptNo as EvrakSira.
                        detay.accumulate("SubeKodu", stokHareketi.branchCode).accumulate("ID", stokHareketi.lineId)
                                .accumulate("LokasyonKodu", stokHareketi.locationCode)
                                .accumulate("EvrakSeri", stokHareketi.tableCode).accumulate("EvrakSira", stokHareketi.receiptNo)
                                .accumulate("EvrakTipi", stokHareketi.documentType)
                                .accumulate("AlisSatisTipi", stokHareketi.movementKind)
                                .accumulate("NormalIade", stokHareketi.mode)
                                .accumulate("GirisCikisTipi", stokHareketi.direction)
                                .accumulate("SatirTipi", stokHareketi.itemType)
                                .accumulate("StokKodu", stokHareketi.stockCode)
                                .accumulate("CariKodu", stokHareketi.accountCode)
                                .accumulate("Tarih", tr.com.torratra.bistro.Class.JsonParser.DateToJson(stokHareketi.date))
                                .accumulate("Miktar", stokHareketi.quantity)
                                .accumulate("Fiyat", stokHareketi.price)
                                .accumulate("BirimFiyat", stokHareketi.price)
                                .accumulate("BirimKodu", stokHareketi.unitCode)
                                .accumulate("DepoKodu", stokHareketi.warehouseCode)
                                .accumulate("HedefDepo", stokHareketi.warehouseCode)
                                .accumulate("PersonelKodu", stokHareketi.staffCode)
                                .accumulate("KdvOrani", stokHareketi.taxRate)
                                .accumulate("Aciklama", stokHareketi.note)
                                .accumulate("IadeFiyat", stokHareketi.price)
                                .accumulate("KdvDahilMi", stokHareketi.taxIncluded)
                                .accumulate("AciklamaID", stokHareketi.noteId)
                                .accumulate("HareketKodu", stokHareketi.movementCode)
                                .accumulate("BagliSiparisID", stokHareketi.parentId);
                    } catch (Exception e) {
                    }
                    // The line object is added even when building it threw, so a line can be sent
                    // with only the keys set before the failure.
                    data.put(detay);
                }
                // Stays null if building the root or the post throws, or if the reply is not JSON.
                // onPostExecute shows the generic save-failed text for null.
                SaveReply response = null;
                try {
                    final JSONObject root = new JSONObject();
                    // CihazID is the device's ANDROID_ID in upper case. PersonelKodu comes from
                    // the static FrmAna.session, which must be set before this runs.
                    root.accumulate("Token", Program.token)
                            .accumulate("SubeKodu", Program.branchCode)
                            .accumulate("LokasyonKodu", adisyon.locationCode)
                            .accumulate("MasaKodu", adisyon.tableCode)
                            .accumulate("FisNo", adisyon.receiptNo)
                            .accumulate("Alias", adisyon.alias)
                            .accumulate("Kuver", adisyon.coverCount)
                            .accumulate("CihazID", Settings.Secure.getString(Program.appContext.getContentResolver(), "android_id").toUpperCase())
                            .accumulate("PersonelKodu", FrmAna.session.userCode)
                            .accumulate("Satirlar", data);
                    // Unlike the other two modes, this post is not preceded by
                    // Program.testConnection.
                    final String responseJson = Program.postJson(baseUrl + "/AdisyonKaydetV2", root.toString());

                    try {
                        final JSONObject json = new JSONObject(responseJson);

                        // The SaveReply is created before its fields are read. A reply lacking Success
                        // or Message therefore gives a non-null SaveReply holding only what was read
                        // before the JSONException, not null.
                        response = new SaveReply();
                        response.success = json.getBoolean("Success");
                        response.message = json.getString("Message");
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    // The send button is re-enabled only after a successful reply. On failure it
                    // is left as it was, and onSaveFailed handles the outcome.
                    if (response != null && response.success) {
                        // Views may only be changed on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnGonder.setText(R.string.btnOK);
                                btnGonder.setEnabled(true);
                            }
                        });
                    }
                } catch (Exception e) {

                }
                return response;
            }
            case 1: {
                final StockMovement[] accStokHareketi = (StockMovement[]) params;
                final String baseUrl = Program.baseUrl;
                boolean result = false;
                // Only the first movement supplies the table, receipt, staff and location values.
                // The sale, invoice and normal type keys are fixed strings rather than taken from
                // the movement.
                final StockMovement stokHareketi = accStokHareketi[0];

                if (Program.testConnection(activity)) {
                    final JSONObject root = new JSONObject();
                    try {
                        root.accumulate("Token", Program.token)
                                .accumulate("EvrakSeri", stokHareketi.tableCode)
                                .accumulate("EvrakSira", stokHareketi.receiptNo)
                                .accumulate("AlisSatisTipi", "SATIS")
                                .accumulate("EvrakTipi", "FATURA")
                                .accumulate("NormalIade", "NORMAL")
                                .accumulate("PersonelKodu", stokHareketi.staffCode)
                                .accumulate("LokasyonKodu", stokHareketi.locationCode)
                                .accumulate("AltBilgiYazsinMi", 1);
                        // The reply body is ignored; success only means the post did not throw.
                        Program.postJson(baseUrl + "/AdisyonYazdir", root.toString());
                        result = true;
                    } catch (Exception e) {

                    }
                }
                // False both when the connection test fails and when the post throws. No message
                // is shown from here; onPostExecute shows the print-failed toast.
                return result;
            }
            default: {
                // Holds the table code, the receipt number, and a JSON array text of items that
                // each have an ID. For example, [{"ID":7},{"ID":9}] gives two posts, with UrunID 7
                // and then 9.
                final String[] accStatus = (String[]) params;
                final String baseUrl = Program.baseUrl;
                // One MarsGonder post per item. Returns true only if every post returns without
                // throwing. A failure midway leaves earlier items already posted, runs
                // MarsSentToastRunnable(0) on the UI thread and returns false.
                Boolean response = false;

                if (Program.testConnection(activity)) {
                    try {
                        // A string that is not a JSON array throws here before any post, so
                        // nothing is sent and the failure toast runnable runs.
                        final JSONArray data = new JSONArray(accStatus[2]);
                        for (int i = 0; i < data.length(); i++) {
                            final JSONObject root = new JSONObject();
                            root.accumulate("Token", Program.token)
                                    .accumulate("MasaKodu", accStatus[0])
                                    .accumulate("FisNo", accStatus[1]);
                            final JSONObject urun = data.getJSONObject(i);
                            // A missing ID makes get throw JSONException, which stops the loop at
                            // that item after earlier items were already posted.
                            root.accumulate("UrunID", urun.get("ID"));
                            Program.postJson(baseUrl + "/MarsGonder", root.toString());
                        }
                        response = true;
                    } catch (final Exception e) {
                        activity.runOnUiThread(new MarsSentToastRunnable(this, 0));
                    }
                }

                // A failed connection test also returns false, but without the toast runnable.
                return response;
            }
        }
    }

    @Override
    public final void onPostExecute(final Object object) {
        switch (mode) {
            case 0: {
                final SaveReply result = (SaveReply) object;

                // Only a non-null SaveReply with success clears the basket, refreshes the list,
                // resets the send button and closes the screen.
                if (result != null) {
                    if (result.success) {
                        final String message = result.message;
                        // basketItems is shared static state. The adapter is re-read from
                        // basketList and notified so the list view shows the emptied basket.
                        FrmAdisyonActivity.basketItems.clear();
                        FrmAdisyonActivity.basketAdapter = (ArrayAdapter) FrmAdisyonActivity.basketList.getAdapter();
                        FrmAdisyonActivity.basketAdapter.notifyDataSetChanged();
                        FrmAdisyonActivity.btnGonder.setText(this.activity.getString(R.string.btnGonder));
                        String messageToShow;
                        // A null or whitespace-only message, such as "  ", falls back to the
                        // built-in success text. Any other text is shown as the server sent it.
                        if (message == null || message.trim().isEmpty()) {
                            messageToShow = activity.getString(R.string.adisyonKaydetmeBasarili);
                        } else {
                            messageToShow = message;
                        }
                        Program.buildToast(activity, messageToShow, Toast.LENGTH_SHORT, Gravity.CENTER).show();
                        // The screen closes only on success; both failure branches keep it open
                        // through onSaveFailed.
                        activity.finish();
                    } else {
                        // Passes the server's message as it came in the reply.
                        activity.onSaveFailed(result.message);
                    }
                } else {
                    // Reached when the post failed or the reply was not JSON.
                    activity.onSaveFailed(activity.getString(R.string.adisyonKaydetmeBasarisiz));
                }
                return;
            }
            case 1: {
                // doInBackground always returns a boolean in this mode, so unboxing cannot meet
                // null.
                final Boolean result = (Boolean) object;
                if (result) {
                    FrmAdisyonActivity.btnAdisyonYazdir.setText(activity.getString(R.string.btnAdisyonYazdir));
                    // The static acikDurum is set to 4 only after a successful print, before the
                    // screen closes.
                    FrmAdisyonActivity.acikDurum = 4;
                    Program.buildToast(activity, activity.getString(R.string.siparisYazdirmaBasarili),
                            Toast.LENGTH_LONG, Gravity.CENTER).show();
                    activity.finish();
                } else {

                    // The print button text is restored in both branches, but only success closes
                    // the screen.
                    FrmAdisyonActivity.btnAdisyonYazdir.setText(activity.getString(R.string.btnAdisyonYazdir));
                    Program.buildToast(activity, activity.getString(R.string.siparisYazdirmaBasarisiz),
                            Toast.LENGTH_LONG, Gravity.CENTER).show();
                }
                return;
            }
            default: {
                final Boolean result = (Boolean) object;
                if (result) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the toast
                    // runnable at once rather than queueing it.
                    activity.runOnUiThread(new MarsSentToastRunnable(this, 1));
                    // Reloads through ServerTask mode 0 and BillMiscTask mode 1 (bill total),
                    // keyed by the static table code and receipt number. fisNo must be
                    // non-null for toString().
                    final ServerTask asyncMasaKaydet = new ServerTask(activity, 0);
                    asyncMasaKaydet.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                    final BillMiscTask task = new BillMiscTask(activity, 1);
                    task.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                }
            }
        }
    }
}
