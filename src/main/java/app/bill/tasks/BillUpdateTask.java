/*
 * Runs bill changes in the background: treating (ikram) a line, cancelling a line, or saving
 * payments, chosen by the mode. Modes 0 and 1 cast arg to Dialog, so they need the Dialog
 * constructor. Mode 2 casts arg and extra to String, as the String constructor sets them. For the
 * line modes, onPreExecute stores the dialog's action button in extra, disables it and shows a
 * spinner. onPostExecute closes the spinner and dialog, re-enables the button, and then either
 * reloads the bill through ServerTask and BillMiscTask or shows an alert. Mode 2 closes FrmOdemeAl
 * with RESULT_OK when the payment save succeeds.
 */
package app.bill.tasks;

import app.model.AccountEntry;
import app.model.UpdateReply;
import tr.com.torratra.bistro.Tables.OdemeDetay;
import app.model.CancelRequest;
import app.model.TreatRequest;
import app.listeners.ConfirmClickListener;
import app.listeners.OrderDialogClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class BillUpdateTask extends AsyncTask {
    /**
     * A Dialog in modes 0 and 1. In mode 2 it is the document series string sent as EvrakSeri.
     */
    public final Object arg;
    public final Context context;
    public final int mode;
    /**
     * Not final because onPreExecute replaces it with the dialog's button in modes 0 and 1. In
     * mode 2 it keeps the document number given to the constructor.
     */
    public Object extra;
    /**
     * Created and shown by onPreExecute in every mode and cancelled first in onPostExecute, which
     * relies on onPreExecute having run.
     */
    public ProgressDialog progress;

    /**
     * i becomes the mode, and the dialog must contain btnIkram for mode 0 or btnIptal for mode 1.
     */
    public BillUpdateTask(Context context, Dialog dialog, int i) {
        super();
        this.mode = i;
        this.context = context;
        this.arg = dialog;
    }

    // mode 0: treat (ikram) an item, 1: cancel an item, 2: save payments
    @Override
    public final Object doInBackground(Object[] objectArr) {
        switch (this.mode) {
            case 0: {
                TreatRequest[] ikram = (TreatRequest[]) objectArr;
                String baseUrl = Program.baseUrl;
                // Only the first request is sent. Its table code, line id, quantity and note fill
                // the ikram body.
                TreatRequest request = ikram[0];
                UpdateReply reply = null;
                try {
                    JSONObject root = new JSONObject();
                    root.accumulate("Token", Program.token).accumulate("MasaKodu", request.tableCode).accumulate("ID", request.lineId).accumulate("Miktar", request.quantity).accumulate("IkramAciklama", request.note);
                    String responseJson = Program.postJson(baseUrl + "/AdisyonUrunIkram", root.toString());

                    try {
                        JSONObject json = new JSONObject(responseJson);

                        // The reply is created before its fields are read. A body missing Success,
                        // Refresh or Message gives a non-null reply holding only the fields read
                        // before the JSONException. A failed post or non-JSON body leaves null.
                        reply = new UpdateReply();
                        reply.success = json.getBoolean("Success");
                        reply.refresh = json.getBoolean("Refresh");
                        reply.message = json.getString("Message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                return reply;
            }
            case 1: {
                CancelRequest[] iptal = (CancelRequest[]) objectArr;
                String baseUrl = Program.baseUrl;
                // Only the first request is used. Unlike ikram, its usable flag is also sent, as
                // Kullanilabilir.
                CancelRequest request = iptal[0];

                UpdateReply cancel = null;
                try {
                    JSONObject root = new JSONObject();
                    root.accumulate("Token", Program.token).accumulate("MasaKodu", request.tableCode).accumulate("ID", request.lineId).accumulate("Miktar", request.quantity).accumulate("Kullanilabilir", request.usable).accumulate("IptalAciklama", request.note);
                    String contentResponse = Program.postJson(baseUrl + "/AdisyonUrunIptal", root.toString());
                    try {
                        JSONObject json = new JSONObject(contentResponse);

                        // As in mode 0, a partial reply gives a non-null UpdateReply, and only a failed
                        // post or non-JSON reply gives null.
                        cancel = new UpdateReply();
                        cancel.success = json.getBoolean("Success");
                        cancel.refresh = json.getBoolean("Refresh");
                        cancel.message = json.getString("Message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                return cancel;
            }
            default: {
                // odemeler[0] is a list of AccountEntry. Each becomes an object with a Detay array
                // built from its OdemeDetay items. An empty list posts an empty data array.
                List[] odemeler = (List[]) objectArr;
                String baseUrl = Program.baseUrl;
                JSONArray data = new JSONArray();
                Boolean odemelerSuccess = false;
                // odemeler[0] must be a non-null list, and entries are sent in list order.
                for (int j = 0; j < odemeler[0].size(); j++) {
                    AccountEntry accountEntry = (AccountEntry) odemeler[0].get(j);
                    JSONObject rootOdeme = new JSONObject();
                    try {
                        // If reading the entry itself throws, as with a null entry, the outer
                        // catch swallows it and an empty object is still added by the put below.
                        UUID id = accountEntry.id;
                        ArrayList detay = accountEntry.details;
                        try {
                            // If building an entry throws, nothing is posted and false is
                            // returned, so no partly filled payment is saved.
                            rootOdeme.accumulate("ID", id)
                                    .accumulate("OdemeTipi", accountEntry.paymentType)
                                    .accumulate("Alacak", accountEntry.credit)
                                    .accumulate("Borc", accountEntry.debit);
                            JSONArray odemeDetaylari = new JSONArray();
                            // A null details list throws inside the inner try, so the method
                            // returns false and nothing is posted.
                            for (int k = 0; k < detay.size(); k++) {
                                JSONObject root = new JSONObject();
                                root.accumulate("ID", ((OdemeDetay) detay.get(k)).ID)
                                        .accumulate("Miktar", ((OdemeDetay) detay.get(k)).Miktar)
                                        .accumulate("GenelToplam", ((OdemeDetay) detay.get(k)).GenelToplam);
                                odemeDetaylari.put(root);

                            }
                            // Each entry's Detay lists its items' ID, Miktar and GenelToplam. For
                            // example, an entry with two details gets a two-element Detay array.
                            rootOdeme.accumulate("Detay", odemeDetaylari);
                        } catch (Exception e) {
                            return odemelerSuccess;
                        }
                    } catch (Exception e) {

                    }
                    data.put(rootOdeme);
                }
                try {
                    JSONObject root = new JSONObject();
                    // EvrakSeri and EvrakSira come from the String constructor. PersonelKodu is
                    // read from the static FrmAna.kullaniciKodu, not from FrmAna.session as in the
                    // bill save.
                    root.accumulate("Token", Program.token).accumulate("EvrakSeri", (String) this.arg)
                            .accumulate("EvrakSira", (String) this.extra)
                            .accumulate("PersonelKodu", FrmAna.kullaniciKodu).accumulate("data", data);
                    // Only a body of "true", in any letter case, counts as success; a throw leaves
                    // the false set above.
                    odemelerSuccess = Boolean.parseBoolean(Program.postJson(baseUrl + "/OdemeKaydet", root.toString()));

                } catch (Exception e) {

                }
                return odemelerSuccess;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0: {
                UpdateReply result = (UpdateReply) obj;
                // The spinner, the button stored in extra and the dialog are all reset before the
                // reply is checked, so they close for every outcome.
                this.progress.cancel();
                ((Button) this.extra).setEnabled(true);
                ((Dialog) this.arg).dismiss();
                FrmAdisyonActivity activity = (FrmAdisyonActivity) this.context;
                // A null reply means the post failed or the body was not JSON.
                if (result == null) {
                    new AlertDialog.Builder(activity).setTitle("İşlem Hatası!").setMessage("İkram işlemi sunucu tarafından yapılamadı!").setCancelable(false).setPositiveButton("Tamam", null).create().show();
                } else if (result.success) {
                    // On success the table lines and total are reloaded using the static masaKodu
                    // and fisNo; fisNo must be non-null for toString.
                    ServerTask asyncMasaKaydet = new ServerTask(activity, 0);
                    asyncMasaKaydet.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                    BillMiscTask task = new BillMiscTask(activity, 1);
                    task.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                } else {
                    // When Refresh is set, the alert warns that the bill window will close, and
                    // its OK button runs OrderDialogClickListener with 1. Otherwise OK only
                    // dismisses the alert.
                    if (result.refresh) {
                        new AlertDialog.Builder(activity).setTitle("İkram işlemi başarısız!").setMessage(result.message + "\r\nAdisyon penceresi kapatılacaktır.").setCancelable(false).setPositiveButton("Tamam", new OrderDialogClickListener(activity, 1)).create().show();
                    } else {
                        new AlertDialog.Builder(activity).setTitle("İkram işlemi başarısız!").setMessage(result.message).setCancelable(false).setPositiveButton("Tamam", null).create().show();
                    }
                }
                return;
            }
            case 1: {
                UpdateReply reply = (UpdateReply) obj;
                this.progress.cancel();
                ((Button) this.extra).setEnabled(true);
                ((Dialog) this.arg).dismiss();
                FrmAdisyonActivity activity = (FrmAdisyonActivity) this.context;
                // Handles a null reply, success and failure as the ikram branch does. On a
                // refresh, though, the OK button gets ConfirmClickListener with 0.
                if (reply == null) {
                    new AlertDialog.Builder(activity).setTitle("İşlem Hatası!").setMessage("İptal işlemi sunucu tarafından yapılamadı!").setCancelable(false).setPositiveButton("Tamam", null).create().show();
                } else if (reply.success) {
                    ServerTask asyncMasaKaydet2 = new ServerTask(activity, 0);
                    asyncMasaKaydet2.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                    BillMiscTask task = new BillMiscTask(activity, 1);
                    task.execute(new String[]{FrmAdisyonActivity.masaKodu, FrmAdisyonActivity.fisNo.toString()});
                } else {
                    if (reply.refresh) {
                        new AlertDialog.Builder(activity).setTitle("İptal işlemi başarısız!").setMessage(reply.message + "\r\nAdisyon penceresi kapatılacaktır.").setCancelable(false).setPositiveButton("Tamam", new ConfirmClickListener(activity, 0)).create().show();
                    } else {
                        new AlertDialog.Builder(activity).setTitle("İptal işlemi başarısız!").setMessage(reply.message).setCancelable(false).setPositiveButton("Tamam", null).create().show();
                    }
                }
                return;
            }
            default: {
                // Mode 2 always returns a Boolean, so unboxing cannot meet null.
                Boolean result2 = (Boolean) obj;
                this.progress.cancel();
                // For any other context only the spinner is closed and no message is shown.
                if (this.context instanceof FrmOdemeAl) {
                    FrmOdemeAl _frmOdemeAl = (FrmOdemeAl) this.context;
                    if (result2.booleanValue()) {
                        // RESULT_OK is set before finish so the activity that started the payment
                        // screen receives it.
                        _frmOdemeAl.setResult(Activity.RESULT_OK);
                        _frmOdemeAl.finish();
                        return;
                    }
                    // On failure the payment screen stays open with the entered payments.
                    Program.buildToast(_frmOdemeAl, "Ödeme kaydedilirken hata oluştu!", Toast.LENGTH_LONG, Gravity.CENTER).show();
                }
                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so extra and progress are set before either
        // is read.
        switch (this.mode) {
            case 0:
                // Disabling the button stops a second tap from sending the request again while it
                // runs. onPostExecute re-enables it.
                this.extra = (Button) ((Dialog) this.arg).findViewById(R.id.btnIkram);
                ((Button) this.extra).setEnabled(false);

                progress = new ProgressDialog(context);
                // Cancelling the spinner only closes the dialog; the request keeps running and
                // onPostExecute still follows.
                progress.setCancelable(true);
                progress.setMessage(context.getString(R.string.siparisUrunIkramGonderiliyor));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setProgress(0);
                progress.show();
                return;
            case 1:
                this.extra = (Button) ((Dialog) this.arg).findViewById(R.id.btnIptal);
                ((Button) this.extra).setEnabled(false);

                progress = new ProgressDialog(context);
                progress.setCancelable(true);
                progress.setMessage(context.getString(R.string.siparisUrunIptalGonderiliyor));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setProgress(0);
                progress.show();
                return;
            default:
                // Mode 2 has no button to disable, so only the waiting spinner is shown.
                progress = new ProgressDialog(context);
                progress.setCancelable(true);
                progress.setMessage(context.getString(R.string.bekliyor));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setProgress(0);
                progress.show();
        }
    }

    /**
     * Fixes mode 2. arg and extra are the document series and number used for the payment post.
     */
    public BillUpdateTask(Context context, String arg, String extra) {
        super();
        this.mode = 2;
        this.context = context;
        this.arg = arg;
        this.extra = extra;
    }
}
