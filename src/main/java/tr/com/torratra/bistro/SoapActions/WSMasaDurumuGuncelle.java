/*
 * Posts a status update for one table to "/AdisyonMasaDurumuGuncelle" without reporting back to
 * the caller. After a connectivity check, it sends the token, the table code in params[0] and the
 * status in params[1]. The reply is parsed into a Boolean, but onPostExecute is empty, so the only
 * visible effect is a toast when the request throws.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import tr.com.torratra.bistro.Program;

public class WSMasaDurumuGuncelle extends AsyncTask<String, Void, Boolean> {

    Activity getActivity;
    public WSMasaDurumuGuncelle(Activity activity)
    {
        this.getActivity = activity;
    }
    @Override
    protected Boolean doInBackground(String... params) {
        Boolean sonuc = false;
        String url = Program.url;
        String MethodName = "/AdisyonMasaDurumuGuncelle";
        // Offline devices send nothing and get no message; the task returns false.
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        if(baglantiKontrol) {
            try {
                JSONObject data = new JSONObject();
                data.accumulate("Token", Program.sessionID).accumulate("MasaKodu", params[0])
                .accumulate("Durum",params[1]);

                String strData = Program.getJsonData(url + MethodName, "POST", data.toString());
                // The result is true only when the reply text is "true" in any case.
                sonuc = Boolean.parseBoolean(strData);
            } catch (Exception e) {
                // Posted to the UI thread because this catch runs on the background thread.
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Program.toast(getActivity,"Sunucudan sipariş detayları alınamadı! Bağlantı durumunuzu kontrol ediniz.", Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                    }
                });
            }
        }
        return sonuc;
    }

    /**
     * Left empty: callers get no success or failure signal beyond the exception toast.
     */
    @Override
    protected void onPostExecute(Boolean result) {

    }

}
