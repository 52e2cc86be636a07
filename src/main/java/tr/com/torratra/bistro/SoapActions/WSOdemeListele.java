/*
 * Fetches the payments recorded for a table's receipt and hands them, with the dialog, to
 * odemeListesi on FrmAdisyonActivity. After a connectivity check, doInBackground posts the token,
 * MasaKodu from params[0] and FisNo from params[1] to "/OdemeListesi". It parses the reply with
 * Odeme.Parse. If the request or parse throws, a toast is shown and the empty list is returned.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Odeme;

public class WSOdemeListele extends AsyncTask<String,Void,List<Odeme>> {
    Activity getActivity;
    Dialog getDialog;
    public WSOdemeListele(Activity activity, Dialog dialog)
    {
        this.getActivity = activity;
        this.getDialog = dialog;
    }
    @Override
    protected List<Odeme> doInBackground(String... params) {
        String url = Program.url;
        String MethodName = "/OdemeListesi";
        boolean baglantiKontrol = Program.BaglantiTesti(getActivity);
        // Empty default, also returned unchanged when the device is offline.
        List<Odeme> sonuc = new ArrayList<>();
        if(baglantiKontrol) {
            try {
                JSONObject obj = new JSONObject();
                // Body errors are caught separately, so the request still goes out with the fields
                // added so far. For example, a missing params[1] sends only Token and MasaKodu.
                try {
                    obj.accumulate("Token", Program.sessionID).accumulate("MasaKodu",params[0]).accumulate("FisNo",params[1]);
                } catch (Exception e) {
                }

                String strData = Program.getJsonData(url +MethodName, "POST",obj.toString());
                sonuc = Odeme.Parse(strData);
            } catch (Exception e) {
                // Posted to the UI thread because this catch runs on the worker thread.
                getActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Program.toast(getActivity,R.string.siparisDetaylariYuklemeHata, Toast.LENGTH_SHORT, Gravity.CENTER);t.show();
                    }
                });
            }
        }
        return sonuc;
    }

    @Override
    protected void onPostExecute(List<Odeme> sonuc)
    {
        // Other activity types receive no callback.
        if(this.getActivity instanceof FrmAdisyonActivity)
        {
            ((FrmAdisyonActivity) getActivity).odemeListesi(getDialog, sonuc);
        }
    }
}
