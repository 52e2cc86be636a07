/*
 * Fetches the location list from the server on a background thread and hands it to whichever
 * screen started the task. doInBackground posts a JSON body holding only the session token to the
 * "/Lokasyonlar" endpoint and parses the reply into Lokasyonlar objects. onPostExecute then runs
 * on the UI thread and routes the list by the runtime type of the stored context, passing the
 * dialog along only to FrmAdisyonActivity.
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
import tr.com.torratra.bistro.Tables.Lokasyonlar;

public class WSLokasyonlar extends AsyncTask<String, Void, List<Lokasyonlar>> {

    /**
     * Context that launched the task; its runtime type decides which screen receives the result.
     */
    Context getActivity;
    /**
     * Forwarded only to FrmAdisyonActivity's callback; FrmMasalar's callback does not take it.
     */
    Dialog dialog;
    public WSLokasyonlar(Context activity, Dialog dialog)
    {
        this.getActivity = activity;
        this.dialog = dialog;
    }

    @Override
    protected List<Lokasyonlar> doInBackground(String... params) {
        // Starts as an empty list, so if building the body, the request or the parse throws, the
        // callback still receives this empty list.
        List<Lokasyonlar> sonuc = new ArrayList<>();
        String url = Program.url;
        String MethodName = "/Lokasyonlar";
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("Token",Program.sessionID);
            sonuc = Lokasyonlar.Parse(Program.getJsonData(url +MethodName, "POST",obj.toString()));
        } catch (Exception e) {
        }
        return sonuc;
    }

    @Override
    protected void onPostExecute(List<Lokasyonlar> result) {

        // A context that is neither FrmMasalar nor FrmAdisyonActivity gets no callback, and the
        // result is dropped.
        if(this.getActivity instanceof FrmMasalar)
        {
            ((FrmMasalar)getActivity).lokasyonlariDoldur(result);
        }
        else if(this.getActivity instanceof FrmAdisyonActivity)
        {
            ((FrmAdisyonActivity)getActivity).lokasyonlariDoldur(dialog, result);
        }
    }

}
