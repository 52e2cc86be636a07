/*
 * Logs a user in through the GirisYap endpoint while a spinner is shown, and passes the parsed
 * user, or null, to FrmAna.LoginExecute.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Kullanici;

public class WSLogin extends AsyncTask<String, Void, Kullanici> {
    Activity ctx;
    public ProgressDialog progressDialog;

    public WSLogin(FrmAna activity) {
        ctx = activity;
    }

    @Override
    protected Kullanici doInBackground(String... data) {

        String url = Program.url;
        String methodName = "/GirisYap";
        Kullanici k = null;
        // A failed connection check skips the request and returns null.
        if (Program.BaglantiTesti(ctx)) {
            try {
                JSONObject obj = new JSONObject();
                // Expects data in the order company code, branch code, user code, password; no
                // session token is sent.
                obj.accumulate("FirmaKodu", data[0])
                        .accumulate("SubeKodu", data[1])
                        .accumulate("KullaniciKodu", data[2])
                        .accumulate("Sifre", data[3]);

                // Any exception while building, sending or parsing leaves k null, the same value a
                // skipped request returns.
                k = Kullanici.Parse(Program.getJsonData(url + methodName, "POST", obj.toString()));

            } catch (Exception ex) {

            }
        }
        return k;

    }

    protected void onPreExecute() {

        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(ctx.getString(R.string.girisyapiliyor));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    protected void onPostExecute(Kullanici result) {

        // The constructor accepts only FrmAna, so the instanceof check passes whenever ctx is set.
        if (ctx != null && ctx instanceof FrmAna) {
            ((FrmAna) ctx).LoginExecute(result);
        }
    }

}
