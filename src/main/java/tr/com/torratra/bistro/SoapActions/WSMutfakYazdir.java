/*
 * Sends a kitchen-print request for a receipt, then restores the send button and reports the
 * outcome. doInBackground takes the order list in params[0] and builds one JSON body from its
 * first Siparis. The body holds the table code as EvrakSeri, the receipt number as EvrakSira, the
 * staff and location codes, fixed values SATIS, FATURA and NORMAL, and AltBilgiYazsinMi set to 1.
 * It posts this to "/MutfakYazdir". Restoring the button and showing the toast are both posted
 * from the worker through runOnUiThread, so onPostExecute is empty.
 */
package tr.com.torratra.bistro.SoapActions;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Siparis;

public class WSMutfakYazdir extends AsyncTask<ArrayList<Siparis>,Void, Boolean> {

    FrmAdisyonActivity getActivity;
    public WSMutfakYazdir(FrmAdisyonActivity activity)
    {
        this.getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(ArrayList<Siparis>... params)
    {
        String url = Program.url;
        String MethodName = "/MutfakYazdir";
        boolean sonuc = false;
        // Captured as final so the posted Runnables can reset the button's label and re-enable it.
        final Button btnMutfak = getActivity.findViewById(R.id.btnGonder);
        // Only the first argument is read; further lists passed to execute are ignored.
        ArrayList<Siparis> siparis = params[0];
        JSONObject obj = new JSONObject();

        try {

            // only the first order is sent
            for (int i =0; i<1; i++) {

                // With an empty list, get(0) throws into the outer catch. The button reset and
                // toasts are then skipped, and false is returned.
                Siparis s = siparis.get(i);

                try {
                    // obj is created once outside the loop, which is fine because the loop makes a
                    // single pass, so each key appears once.
                    obj.accumulate("Token", Program.sessionID)
                            .accumulate("EvrakSeri", s.MasaKodu)
                            .accumulate("EvrakSira", s.FisNo)
                            .accumulate("AlisSatisTipi", "SATIS")
                            .accumulate("EvrakTipi", "FATURA")
                            .accumulate("NormalIade", "NORMAL")
                            .accumulate("PersonelKodu", s.PersonelKodu)
                            .accumulate("LokasyonKodu",s.LokasyonKodu)
                            .accumulate("AltBilgiYazsinMi", 1);

                    // Success only when the reply text is "true" in any case. An exception here is
                    // caught by the inner catch, so sonuc stays false and the failure toast
                    // follows.
                    sonuc = Boolean.parseBoolean(Program.getJsonData(url + MethodName, "POST", obj.toString()));

                }catch (Exception inner)
                {
                }
            }

            // Runs after both success and failure, so the button comes back whenever the list had
            // an element.
            getActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnMutfak.setText(R.string.btnGonder);
                    btnMutfak.setEnabled(true);
                }
            });

            // Chooses the long toast at the bottom: a confirmation or an error message.
            if (sonuc)
            {
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Program.toast(getActivity, "Sipariş Gönderildi.", Toast.LENGTH_LONG, Gravity.BOTTOM).show();
                    }
                });
            }
            else
            {
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Program.toast(getActivity, "Sipariş Gönderilirken hata oluştu! " + Program.url, Toast.LENGTH_LONG, Gravity.BOTTOM).show();
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
        return  sonuc;
    }

    /**
     * Intentionally empty because all UI updates were already posted from doInBackground.
     */
    @Override
    protected void onPostExecute(Boolean result)
    {

    }

}
