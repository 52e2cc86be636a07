/*
 * Fetches a bill's grand total from the AdisyonToplam endpoint and writes it, followed by the
 * currency code, into the activity's total field.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class WSAdisyonToplam extends AsyncTask<String, Void, Float> {

    Activity getActivity;

    public WSAdisyonToplam(Activity activity) {
        getActivity = activity;
    }

    @Override
    protected Float doInBackground(String... params) {

        String url = Program.url;
        String MethodName = "/AdisyonToplam";

        float sonuc = 0;

        if (Program.BaglantiTesti(getActivity)) {
            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("Token", Program.sessionID)
                        .accumulate("MasaKodu", params[0])
                        .accumulate("FisNo", params[1]);

                // The reply must be a plain number; a failed check, request or parse leaves 0,
                // which is shown as "0.0".
                sonuc = Float.parseFloat(Program.getJsonData(url + MethodName, "POST", obj.toString()));
            } catch (Exception ex) {

            }
        }
        return sonuc;
    }

    /**
     * The cast needs the activity to be a FrmAdisyonActivity whose layout holds txtGenelToplam.
     */
    protected void onPostExecute(Float result) {
        final TextView txtGenelToplam = ((FrmAdisyonActivity) getActivity).findViewById(R.id.txtGenelToplam);
        // A reply of "125.5" with dovizTipi set to "TL" shows "125.5 TL".
        txtGenelToplam.setText(Float.toString(result) + " " + Program.dovizTipi);
    }
}
