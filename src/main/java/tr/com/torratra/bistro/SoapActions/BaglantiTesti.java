/*
 * Posts the session token to the connection-test endpoint off the main thread and hands the
 * boolean reply back to the screen that started the task.
 */
package tr.com.torratra.bistro.SoapActions;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmMenu;
import tr.com.torratra.bistro.Program;

public class BaglantiTesti extends AsyncTask<Void, Void, Boolean> {

    Context getActivity;

    public BaglantiTesti(Context context) {
        getActivity = context;
    }

    @Override
    protected synchronized Boolean doInBackground(Void... params) {
        Boolean sonuc = false;

        String url = Program.url;
        String MethodName = "/BaglantiTesti";

        try {
            JSONObject obj = new JSONObject();
            // A missing session ID is sent as an empty token instead of being left out.
            obj.accumulate("Token", Program.sessionID != null ? Program.sessionID : "");

            // Only a reply reading "true", in any letter case, gives true; any other reply, a null
            // reply or a thrown exception leaves false.
            sonuc = Boolean.parseBoolean(Program.getJsonData(url + MethodName, "POST", obj.toString()));
        } catch (Exception ex) {
        }
        return sonuc;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            // The exact class is compared, so a subclass of either screen gets no callback.
            if (getActivity.getClass() == FrmMenu.class)
                ((FrmMenu) getActivity).BaglantiTestiResponse(result);
            else if (getActivity.getClass() == FrmMasalar.class)
                ((FrmMasalar) getActivity).BaglantiTestiResponse(result);
        }
    }
}
