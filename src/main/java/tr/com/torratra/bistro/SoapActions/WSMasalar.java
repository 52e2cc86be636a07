/*
 * Loads the tables of one location and delivers them to the screen that started the task.
 * doInBackground posts the token and the location code from params[0] to "/Masalar" and parses the
 * reply into Masalar objects. onPostExecute routes the list by the context's runtime type, passing
 * the dialog only to FrmAdisyonActivity.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.Masalar;

public class WSMasalar extends AsyncTask<String, Void, List<Masalar>> {

    Context getActivity;
    /**
     * Forwarded only to FrmAdisyonActivity.masaDoldur.
     */
    Dialog dialog;
    public WSMasalar(Context activity, Dialog dialog)
    {
        this.getActivity = activity;
        this.dialog = dialog;
    }

    @Override
    protected List<Masalar> doInBackground(String... params) {
        // Empty default, returned unchanged when the body, request or parse throws.
        List<Masalar> sonuc = new ArrayList<>();
        String MethodName = "/Masalar";
        String url = Program.url;
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("Token",Program.sessionID);
            // A missing params[0] throws here, so the caller receives the empty list.
            obj.accumulate("LokasyonKodu",params[0]);

            sonuc = Masalar.Parse(Program.getJsonData(url +MethodName, "POST",obj.toString()));
        } catch (Exception e) {
        }

        return sonuc;
    }

    @Override
    protected void onPostExecute(List<Masalar> result) {

        // Any other context type receives nothing.
        if(this.getActivity instanceof FrmMasalar)
        {
            ((FrmMasalar)getActivity).masaDoldur(result);
        }
        else if(this.getActivity instanceof FrmAdisyonActivity)
        {
            ((FrmAdisyonActivity)getActivity).masaDoldur(dialog, result);
        }

    }

}
