/*
 * Asks the server to transfer from one table code to another, with a progress dialog shown while
 * waiting. doInBackground checks connectivity, then posts the token with EskiMasaKodu and
 * YeniMasaKodu. It treats the reply as success only when the text parses as true. onPostExecute
 * dismisses the dialog, toasts the outcome, and on success calls masaAktar on the
 * FrmAdisyonActivity so the screen follows the transfer.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class WSMasaAktar extends AsyncTask<String, Void, Boolean> {

    Activity getActivity;
    ProgressDialog pd;
    public WSMasaAktar(Activity activity)
    {
        this.getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = Program.url;
        String MethodName = "/MasaAktar";
        Boolean sonuc = false;
        // With no connection, nothing is sent and false leads to the failure toast in
        // onPostExecute.
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        if(baglantiKontrol) {
            JSONObject obj = new JSONObject();
            try {
                // params[0] is the source table code and params[1] the target table code.
                obj.accumulate("Token", Program.sessionID).accumulate("EskiMasaKodu",params[0]).accumulate("YeniMasaKodu",params[1]);
                // Only a reply reading "true" in any case counts as success; for example, "false",
                // an empty body or JSON text all yield false.
                sonuc = Boolean.parseBoolean(Program.getJsonData(url +MethodName, "POST",obj.toString()));
            } catch (Exception e) {
                sonuc =false;
            }
        }
        return sonuc;
    }

    @Override
    protected void onPreExecute()
    {
        // Shown on the UI thread before the background work starts, and dismissed in
        // onPostExecute.
        pd = new ProgressDialog(getActivity);
        pd.setMessage(getActivity.getString(R.string.masaAktarmaIslemiBekleniyor));
        pd.show();
    }
    @Override
    protected void onPostExecute(Boolean result) {

        // Dismissed first so the dialog is gone whichever toast follows.
        if(pd != null)
            pd.dismiss();

        // The success path must run masaAktar only after the server has confirmed, so the screen
        // does not move to a table that was not transferred.
        if(result)
        {
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast t = Program.toast(getActivity,R.string.masaAktarmaBasarili, Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                }
            });
            ((FrmAdisyonActivity)getActivity).masaAktar();
        }
        else
        {
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast t = Program.toast(getActivity,R.string.masaAktarmaBasarisiz, Toast.LENGTH_SHORT, Gravity.CENTER);
                    t.show();
                }
            });
        }
    }
}
