/*
 * Loads program parameters from "/ProgramParametreleri" and passes them to parametreleriYukle on
 * FrmAna. doInBackground checks connectivity, posts the session token and parses the reply with
 * ProgramParametreleri.Parse. When offline, or when the request throws after showing its toast,
 * the result stays null, and onPostExecute still passes that null on.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.ProgramParametreleri;

public class WSParametreler extends AsyncTask<String, Void, ProgramParametreleri> {

    Activity getActivity;
    public WSParametreler(Activity activity)
    {
        this.getActivity = activity;
    }
    @Override
    protected ProgramParametreleri doInBackground(String... params)
    {
        // The default is null rather than an empty object, so a failed load reaches the callback
        // as null.
        ProgramParametreleri sonuc = null;
        String url = Program.url;
        String MethodName = "/ProgramParametreleri";
        // With no connection, nothing is sent and no toast is shown; the callback receives null.
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        if(baglantiKontrol) {
            try {
                JSONObject obj = new JSONObject();
                obj.accumulate("Token", Program.sessionID);

                String strData = Program.getJsonData(url +MethodName, "POST",obj.toString());
                sonuc = ProgramParametreleri.Parse(strData);
            } catch (Exception e) {
                // Posted to the UI thread because this catch runs in the background.
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast t = Program.toast(getActivity,"Sunucudan parametreler alınamadı! Bağlantı durumunuzu kontrol ediniz.", Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                    }
                });
            }
        }
        return sonuc;
    }

    /**
     * The cast assumes the launching activity is FrmAna. The callback runs for every outcome,
     * including null.
     */
    @Override
    protected void onPostExecute(ProgramParametreleri result) {
        ((FrmAna)this.getActivity).parametreleriYukle(result);
    }
}
