/*
 * Fetches the descriptions for one stock code on a background thread and hands them to
 * FrmAdisyonActivity.stokAciklamalariGoster, together with the dialog and basket given to the
 * constructor. onPreExecute shows a cancelable spinner on the UI thread. doInBackground then posts
 * the session token and the code as JSON to Program.url plus "/StokAciklamalari" and parses the
 * reply. onPostExecute delivers the list and closes the spinner. When the connection test fails,
 * or an exception is thrown before parsing ends, the list passed on is empty.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.Sepet;
import tr.com.torratra.bistro.Tables.StokAciklamalari;

public class WSStokAciklamalari extends AsyncTask<String, Void, List<StokAciklamalari>> {
    Activity getActivity;
    Dialog dialog;
    private Sepet sepet;
    public ProgressDialog progressDialog;

    public WSStokAciklamalari(Activity getActivity, Dialog dialog, Sepet sepet) {
        this.getActivity = getActivity;
        this.dialog = dialog;
        this.sepet = sepet;
    }

    @Override
    protected List<StokAciklamalari> doInBackground(String... params) {
        final String MethodName = "/StokAciklamalari";
        final String url = Program.url;
        List<StokAciklamalari> sonuc = new ArrayList<>();
        // With no connection nothing is sent, and the empty list made above is returned as is.
        if (Program.BaglantiTesti(getActivity)) {
            JSONObject obj = new JSONObject();

            try {
                obj.accumulate("Token", Program.sessionID);
                // params[0] is the stock code; executing with no argument throws here and ends with
                // the empty list.
                obj.accumulate("StokKodu", params[0]);


                sonuc = StokAciklamalari.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));
            } catch (Exception ex) {
            }
        }
        return sonuc;
    }

    @Override
    protected void onPreExecute() {
        // The spinner is created here rather than in the constructor, so it exists only once the
        // task has been executed; onPostExecute relies on it to cancel.
        progressDialog = new ProgressDialog(getActivity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Ürün açıklamaları yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(List<StokAciklamalari> result) {
        // The result goes to the screen first and the spinner is cancelled afterwards, on the UI
        // thread, in both the empty and the filled case.
        FrmAdisyonActivity.stokAciklamalariGoster(dialog, sepet, result);
        progressDialog.cancel();
    }
}
