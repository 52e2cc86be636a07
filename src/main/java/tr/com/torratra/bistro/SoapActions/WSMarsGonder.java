/*
 * Posts a MarsGonder request for one product on a table's receipt and, on success, refreshes the
 * order screen. doInBackground first checks connectivity with Program.BaglantiTesti, then sends
 * the token, table code, receipt number and product ID. If the call throws, a toast is posted from
 * the worker. Otherwise onPostExecute shows a confirmation and calls masaDetay on the activity,
 * which is cast to FrmAdisyonActivity.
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

public class WSMarsGonder extends AsyncTask<String, Void, Boolean> {

    Activity getActivity;
    public WSMarsGonder(Activity activity)
    {
        this.getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = Program.url;
        String MethodName = "/MarsGonder";
        Boolean sonuc = false;
        // When the connection test fails, no request is sent and the task returns false with no
        // message.
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        if(baglantiKontrol) {
            JSONObject obj = new JSONObject();
            try {
                // params[0] is the table code, params[1] the receipt number and params[2] the
                // product ID. Fewer than three elements throws here, inside the try, and ends in
                // the failure toast.
                obj.accumulate("Token", Program.sessionID)
                        .accumulate("MasaKodu", params[0])
                        .accumulate("FisNo", params[1])
                        .accumulate("UrunID", params[2]);

                // The returned text is not inspected: success means only that the call did not
                // throw.
                Program.getJsonData(url + MethodName, "POST", obj.toString());
                sonuc = true;
            } catch (Exception e) {
                // doInBackground runs off the UI thread, so the toast is posted to the activity's
                // UI thread.
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast t = Program.toast(getActivity, R.string.marsGondermeBasarisiz,Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                    }
                });
            }
        }

        return sonuc;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // On true, the confirmation is shown and the table detail is reloaded through masaDetay.
        // The cast assumes the launching activity is a FrmAdisyonActivity.
        if(result)
        {
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast t = Program.toast(getActivity, "Marş Gönderildi.", Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                }
            });

            ((FrmAdisyonActivity)getActivity).masaDetay();
        }
    }
}
