/*
 * Loads the category list from the Kategoriler endpoint and gives it to FrmAdisyonActivity to fill
 * its view or to FrmAna to store it.
 */
package tr.com.torratra.bistro.SoapActions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.Kategoriler;

public class WSKategoriler extends AsyncTask<Void, Void, List<Kategoriler>> {
    Context getActivity;

    public WSKategoriler(Context context) {
        getActivity = context;
    }

    @Override
    protected List<Kategoriler> doInBackground(Void... params) {
        List<Kategoriler> sonuc = new ArrayList<Kategoriler>();

        String url = Program.url;
        String MethodName = "/Kategoriler";

        try {
            JSONObject obj = new JSONObject();
            // No connection test runs first, and the token is the only field sent.
            obj.accumulate("Token", Program.sessionID);

            // On any failure the message is logged and the empty list created above is returned,
            // so a failure yields an empty list rather than null.
            sonuc = Kategoriler.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));
        } catch (Exception ex) {
            Log.e("Web Servis", String.valueOf(ex.getMessage()));
        }

        return sonuc;
    }

    @Override
    protected void onPostExecute(List<Kategoriler> result) {
        // instanceof also matches subclasses; a context of any other type gets no callback.
        if(getActivity instanceof FrmAdisyonActivity)
            ((FrmAdisyonActivity) getActivity).kategorileriDoldur(result);
        else if(getActivity instanceof FrmAna)
            ((FrmAna) getActivity).kategorileriKaydet(result);
    }
}
