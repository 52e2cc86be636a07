/*
 * Asks the AdisyonYazdir endpoint to print a table's bill and reports the outcome to
 * FrmAdisyonActivity's done or error handler.
 */
package tr.com.torratra.bistro.SoapActions;

import android.os.AsyncTask;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.Siparis;

public class WSAdisyonYazdir extends AsyncTask<Siparis, Void, Boolean> {
    FrmAdisyonActivity getActivity;

    public WSAdisyonYazdir(FrmAdisyonActivity activity) {
        getActivity = activity;
    }

    @Override
    protected Boolean doInBackground(Siparis... siparis) {
        String url = Program.url;
        String MethodName = "/AdisyonYazdir";

        Siparis s = siparis[0];

        boolean sonuc = false;
        // A failed connection check skips the request and reports an error.
        boolean baglantiKontrol = Program.BaglantiTesti(getActivity);

        if (baglantiKontrol) {
            JSONObject obj = new JSONObject();
            try {
                // Only the table code, receipt number, staff and location come from the order;
                // sale type, document type and the normal flag are fixed, as in the kitchen print
                // request of WSAdisyonKaydet, though without SubeKodu.
                obj.accumulate("Token", Program.sessionID)
                        .accumulate("EvrakSeri", s.MasaKodu)
                        .accumulate("EvrakSira", s.FisNo)
                        .accumulate("AlisSatisTipi", "SATIS")
                        .accumulate("EvrakTipi", "FATURA")
                        .accumulate("NormalIade", "NORMAL")
                        .accumulate("PersonelKodu", s.PersonelKodu)
                        .accumulate("LokasyonKodu", s.LokasyonKodu)
                        .accumulate("AltBilgiYazsinMi", 1);
                Program.getJsonData(url + MethodName, "POST", obj.toString());
                // true means only that the call did not throw; the reply is not read.
                sonuc = true;
            } catch (Exception ex) {

            }
        }
        return sonuc;
    }

    protected void onPostExecute(Boolean result) {
        if (result) {
            getActivity.adisyonYazdirTamam();
        } else {
            getActivity.adisyonYazdirHata();
        }
    }
}
