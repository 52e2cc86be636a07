/*
 * Loads the order lines of one table's bill from the AdisyonDetay endpoint while a spinner is
 * shown. The request is sent only after Program.BaglantiTesti reports a connection; when the check
 * fails, or the request or parsing throws, an empty list comes back. The result goes to
 * FrmAdisyonActivity, either to fill a payment dialog when one was given to the constructor or to
 * fill the order detail list.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.SiparisDetay;

public class WSAdisyonDoldur extends AsyncTask<String, Void, List<SiparisDetay>> {


    Activity getActivity = null;
    /**
     * Null unless the two-argument constructor was used; its presence picks the payment callback
     * in onPostExecute.
     */
    Dialog getDialog = null;

    public ProgressDialog progressDialog;

    public WSAdisyonDoldur(Activity activity) {
        getActivity = activity;
    }

    public WSAdisyonDoldur(Activity activity, Dialog dialog){
        getActivity = activity;
        getDialog = dialog;
    }

    @Override
    protected List<SiparisDetay> doInBackground(String... data) {
        String url = Program.url;
        String MethodName = "/AdisyonDetay";
        // A failed check skips both the request and the error toast, so the caller simply gets an
        // empty list.
        boolean baglantiKontrol = Program.BaglantiTesti(getActivity);

        List<SiparisDetay> siparisDetay = new ArrayList<>();
        if(baglantiKontrol){
            try {
                JSONObject obj = new JSONObject();
                try {
                    // Expects data[0] as the table code and data[1] as the receipt number; an
                    // error while building the object is swallowed and the request is still sent.
                    obj.accumulate("Token", Program.sessionID)
                    .accumulate("MasaKodu", data[0])
                    .accumulate("FisNo", data[1]);
                }
                catch (Exception e)
                {

                }

                siparisDetay = SiparisDetay.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));
            } catch (Exception ex) {

                // Toasts must be shown on the main thread, hence runOnUiThread from this
                // background method; siparisDetay keeps its empty list.
                getActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast t = Program.toast(getActivity, R.string.siparisDetaylariYuklemeHata, Toast.LENGTH_SHORT, Gravity.CENTER);
                        t.show();
                    }
                });
            }
        }

        return siparisDetay;
    }

    protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getActivity.getString(R.string.siparisDetaylariYukleniyor));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
    }

    protected void onPostExecute(List<SiparisDetay> result) {
        progressDialog.cancel();
        // The cast requires the activity to be a FrmAdisyonActivity; the null check does not cover
        // other activity types.
        FrmAdisyonActivity a = (FrmAdisyonActivity) getActivity;
        if (a != null) {
            if(getDialog != null)
            {
                a.odemeBilgileriDoldur(getDialog, result);
            }
            else
                a.sDetayDoldur(result);
        }
    }
}
