/*
 * Downloads payment types from "/OdemeTipleri" using only the session token, and passes them to
 * odemeTipleriKaydet when launched from FrmAna. This task takes no parameters and makes no
 * connectivity check. On any exception it logs the message and returns the empty list.
 */
package tr.com.torratra.bistro.SoapActions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.OdemeTipleri;

public class WSOdemeTipleri extends AsyncTask<Void, Void, List<OdemeTipleri>> {

    Context getActivity;

    public WSOdemeTipleri(Context activity)
    {
        this.getActivity = activity;
    }
    @Override
    protected List<OdemeTipleri> doInBackground(Void... params)
    {
        // Empty default, delivered to the callback when the request or parse fails.
        List<OdemeTipleri> sonuc = new ArrayList<OdemeTipleri>();
        String url = Program.url;
        String MethodName = "/OdemeTipleri";
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("Token",Program.sessionID);
            sonuc = OdemeTipleri.Parse(Program.getJsonData(url + MethodName, "POST",obj.toString()));
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null" before logging it
            // under the tag "Web Servis".
            Log.e("Web Servis",String.valueOf(ex.getMessage()));
        }
        return sonuc;
    }

    @Override
    protected void onPostExecute(List<OdemeTipleri> result) {
        // Contexts other than FrmAna get no callback.
        if(this.getActivity instanceof FrmAna)
        {
            ((FrmAna)getActivity).odemeTipleriKaydet(result);
        }
    }
}
