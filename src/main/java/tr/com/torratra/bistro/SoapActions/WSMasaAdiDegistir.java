/*
 * Changes a table's alias on the server while a progress dialog is shown, then passes the new name
 * to the order screen. onPreExecute shows the dialog. doInBackground checks connectivity, posts
 * the token, table code and alias, and counts the call as successful only when the reply text
 * parses as true. onPostExecute dismisses the dialog, toasts the outcome, and on success calls
 * masaAdiDegistir on the FrmAdisyonActivity with the stored alias.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class WSMasaAdiDegistir extends AsyncTask<String, Void, Boolean> {

    Activity getActivity;
    ProgressDialog pd;
    /**
     * Set only after the server confirms, so the UI-thread callback never receives an alias the
     * server rejected.
     */
    String yeniMasaAdi = "";
    public WSMasaAdiDegistir(Activity activity)
    {
        this.getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = Program.url;
        String MethodName = "/MasaAdiDegistir";
        Boolean sonuc = false;
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        if(baglantiKontrol) {
            JSONObject obj = new JSONObject();
            try {
                // params[0] is the table code and params[1] the new alias; a missing element
                // throws and is treated as failure.
                obj.accumulate("Token", Program.sessionID).accumulate("MasaKodu",params[0]).accumulate("Alias",params[1]);
                // Boolean.parseBoolean is true only for the text "true", ignoring case. A reply
                // such as "1" or "True " counts as a failure.
                sonuc = Boolean.parseBoolean(Program.getJsonData(url +MethodName, "POST",obj.toString()));
                if(sonuc)
                    yeniMasaAdi = params[1];
            } catch (Exception e) {
                // Any exception, including a missing param or a failed request, ends in the "could
                // not rename" toast.
                sonuc =false;
            }
        }
        return sonuc;
    }

    @Override
    protected void onPreExecute()
    {
        // Created on the UI thread before doInBackground starts, so pd is already set when
        // onPostExecute dismisses it.
        pd = new ProgressDialog(getActivity);
        pd.setMessage(getActivity.getString(R.string.masaAdiDegistiriliyor));
        pd.show();
    }
    @Override
    protected void onPostExecute(Boolean result) {

        // The dialog is closed before either toast, so it never stays open after the task ends.
        if(pd != null)
            pd.dismiss();

        // A false result covers both an offline device and a server rejection; both show the same
        // failure message.
        if(result)
        {
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast t = Program.toast(getActivity, R.string.masaAdiDegistirildi,Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                }
            });
            ((FrmAdisyonActivity)getActivity).masaAdiDegistir(yeniMasaAdi);
        }
        else
        {
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast t = Program.toast(getActivity, R.string.masaAdiDegistirilemedi,Toast.LENGTH_SHORT, Gravity.CENTER);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            });
        }
    }
}
