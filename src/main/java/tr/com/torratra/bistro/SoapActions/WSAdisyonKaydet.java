/*
 * Saves a bill's order lines through the AdisyonKaydet endpoint and, when the server reports
 * success, asks it to print the kitchen ticket. Each Siparis is turned into a JSON object, added
 * to an array as its text, and sent with the session token. The kitchen print request is built
 * from the first line alone and its reply is ignored; afterwards the send button is relabelled and
 * re-enabled on the main thread. onPostExecute routes the server message to the activity's success
 * or error handler.
 */
package tr.com.torratra.bistro.SoapActions;

import android.os.AsyncTask;
import android.widget.Button;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.torratra.bistro.Class.JsonParser;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.Siparis;
import tr.com.torratra.bistro.Tables.SiparisResponse;

public class WSAdisyonKaydet extends AsyncTask<ArrayList<Siparis>, Void, SiparisResponse> {
    FrmAdisyonActivity getActivity;

    public WSAdisyonKaydet(FrmAdisyonActivity activity) {
        getActivity = activity;
    }

    @Override
    protected SiparisResponse doInBackground(ArrayList<Siparis>... params) {
        String url = Program.url;
        String MethodName = "/AdisyonKaydet";

        SiparisResponse sonuc = null;

        // Looked up here but changed only inside runOnUiThread, since views may only be updated on
        // the main thread.
        final Button btnMutfak = getActivity.findViewById(R.id.btnGonder);


        ArrayList<Siparis> siparis = params[0];

        JSONArray siparisList = new JSONArray();

        for (int i = 0; i < siparis.size(); i++) {
            Siparis data = siparis.get(i);

            JSONObject obj = new JSONObject();
            try {
                // Table code and receipt number go out as EvrakSeri and EvrakSira, Fiyat fills
                // Fiyat, BirimFiyat and IadeFiyat alike, DepoKodu fills both DepoKodu and
                // HedefDepo, and Tarih is sent in the /Date(millis+zone)/ form built by
                // JsonParser.DateToJson.
                obj.accumulate("SubeKodu", data.SubeKodu)
                        .accumulate("ID", data.ID)
                        .accumulate("LokasyonKodu", data.LokasyonKodu)
                        .accumulate("EvrakSeri", data.MasaKodu)
                        .accumulate("EvrakSira", data.FisNo)
                        .accumulate("EvrakTipi", data.EvrakTipi)
                        .accumulate("AlisSatisTipi", data.AlisSatisTipi)
                        .accumulate("NormalIade", data.NormalIade)
                        .accumulate("GirisCikisTipi", data.GirisCikisTipi)
                        .accumulate("SatirTipi", data.SatirTipi)
                        .accumulate("StokKodu", data.StokKodu)
                        .accumulate("CariKodu", data.CariKodu)
                        .accumulate("Tarih", JsonParser.DateToJson(data.Tarih))
                        .accumulate("Miktar", data.Miktar)
                        .accumulate("Fiyat", data.Fiyat)
                        .accumulate("BirimFiyat", data.Fiyat)
                        .accumulate("BirimKodu", data.BirimKodu)
                        .accumulate("DepoKodu", data.DepoKodu)
                        .accumulate("HedefDepo", data.DepoKodu)
                        .accumulate("PersonelKodu", data.PersonelKodu)
                        .accumulate("KdvOrani", data.KdvOrani)
                        .accumulate("Aciklama", data.Aciklama)
                        .accumulate("IadeFiyat", data.Fiyat)
                        .accumulate("KdvDahilMi", data.KdvDahilMi)
                        .accumulate("AciklamaID", data.AciklamaID)
                        .accumulate("HareketKodu", data.HareketKodu)
                        .accumulate("BagliSiparisID", data.BagliSiparisID);
            } catch (Exception ex) {

            }
            // Each line is added as its JSON text, so the data array carries strings rather than
            // nested objects; a line whose chain threw is still added with the fields accumulated
            // before the error.
            siparisList.put(obj.toString());
        }
        try {
            JSONObject objSiparisList = new JSONObject();
            objSiparisList.accumulate("Token", Program.sessionID)
                    .accumulate("data", siparisList);

            // sonuc stays null if the request or parsing throws, which onPostExecute treats as an
            // error with an empty message.
            sonuc = SiparisResponse.Parse(Program.getJsonData(url + MethodName, "POST", objSiparisList.toString()));

            if (sonuc != null && sonuc.Success) {
                // Kitchen print uses the document data of the first order line
                JSONObject obj = new JSONObject();
                int i;
                // The loop runs once, for index 0, so an empty list makes get throw; the outer
                // catch absorbs that, leaving sonuc set but skipping the print and the button
                // reset.
                for (i = 0; i < 1; i++) {
                    Siparis s = siparis.get(i);
                    try {
                        obj.accumulate("Token", Program.sessionID)
                                .accumulate("SubeKodu", s.SubeKodu)
                                .accumulate("EvrakSeri", s.MasaKodu)
                                .accumulate("EvrakSira", s.FisNo)
                                .accumulate("AlisSatisTipi", "SATIS")
                                .accumulate("EvrakTipi", "FATURA")
                                .accumulate("NormalIade", "NORMAL")
                                .accumulate("PersonelKodu", s.PersonelKodu)
                                .accumulate("LokasyonKodu", s.LokasyonKodu)
                                .accumulate("AltBilgiYazsinMi", 1);
                    } catch (Exception ex) {

                    }
                }

                // The print reply is not read; if this call throws, the button is not reset but
                // the saved result is still returned.
                Program.getJsonData(url + "/MutfakYazdir", "POST", obj.toString());

                getActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        btnMutfak.setText("Tamam");
                        btnMutfak.setEnabled(true);
                    }
                });
            }
        } catch (Exception ex) {

        }

        return sonuc;
    }

    /**
     * Passes the server message to the success or error handler according to Success. A null
     * result (the call threw or the reply was not read) goes to the error handler with an empty
     * message.
     */
    protected void onPostExecute(SiparisResponse result) {

        if (result != null && result.Success) {
            getActivity.adisyonKaydetTamam(result.Message);
        } else {
            getActivity.adisyonKaydetHata(result != null ? result.Message : "");
        }
    }
}
