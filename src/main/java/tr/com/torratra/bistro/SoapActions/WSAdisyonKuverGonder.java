/*
 * Sends a new cover count for a table's bill to the AdisyonKuver endpoint and, on success, tells
 * FrmAdisyonActivity to refresh it. Success means only that the request did not throw, since the
 * reply is not read.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class WSAdisyonKuverGonder extends AsyncTask<String, Void, Boolean> {

    Activity getActivity;

    public WSAdisyonKuverGonder(Activity activity) {
        getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        String url = Program.url;
        String MethodName = "/AdisyonKuver";

        Boolean sonuc = false;

        // Without a connection the task returns false quietly, with no toast.
        if (Program.BaglantiTesti(getActivity)) {
            JSONObject obj = new JSONObject();
            try {
                // Expects params in the order table code, receipt number, cover count.
                obj.accumulate("Token", Program.sessionID)
                        .accumulate("MasaKodu", params[0])
                        .accumulate("FisNo", params[1])
                        .accumulate("Kuver", params[2]);

                Program.getJsonData(url + MethodName, "POST", obj.toString());
                sonuc = true;
            } catch (Exception ex) {
                getActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast t = Program.toast(getActivity, R.string.kuverGuncelleBasarisiz, Toast.LENGTH_SHORT, Gravity.CENTER);
                        t.show();
                    }
                });
            }
        }
        return sonuc;
    }

    /**
     * result is never null because sonuc starts as false, so unboxing here cannot fail; the cast
     * needs a FrmAdisyonActivity.
     */
    protected void onPostExecute(Boolean result) {
        if (result) {
            FrmAdisyonActivity activity = (FrmAdisyonActivity) getActivity;
            if (activity != null) {
                activity.kuverGuncelle();
            }
        }
    }
}
