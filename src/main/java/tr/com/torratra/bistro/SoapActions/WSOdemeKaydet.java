/*
 * Saves a list of payments for one receipt in a single request and reports the outcome to the
 * order screen. doInBackground turns each Odeme into a JSON object holding ID, OdemeTipi, Alacak,
 * Borc and a Detay array of its lines (ID, Miktar, GenelToplam). It wraps these under "data" with
 * the token, the table code as EvrakSeri, the receipt number as EvrakSira and
 * FrmAna.kullaniciKodu, then posts the result to "/OdemeKaydet". onPostExecute passes the dialog
 * and the boolean to odemeKaydetSonuc.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.Odeme;

public class WSOdemeKaydet extends AsyncTask<List<Odeme>,Void,Boolean> {
    /**
     * Table code and receipt number, fixed at construction and sent as EvrakSeri and EvrakSira.
     */
    String getMasaKodu = "";
    String getFisNo = "";
    Context getActivity;
    Dialog getDialog;
    public WSOdemeKaydet(Context activity, Dialog dialog, String masaKodu, String fisNo)
    {
        this.getActivity = activity;
        this.getDialog = dialog;
        this.getMasaKodu = masaKodu;
        this.getFisNo = fisNo;
    }
    @Override
    protected Boolean doInBackground(List<Odeme>... params) {
        String url = Program.url;
        String MethodName = "/OdemeKaydet";
        boolean sonuc = false;
        JSONArray odemeList = new JSONArray();


        // Only params[0] is read. An empty list still sends a request whose "data" is an empty
        // array.
        for (int i=0; i< params[0].size(); i++)
        {
            Odeme data = params[0].get(i);
            JSONObject obj = new JSONObject();
            try {
                // If building a payment throws partway, the partly filled object is still appended
                // below. For example, a null Detay leaves a payment with ID, OdemeTipi, Alacak and
                // Borc but no "Detay" key.
                obj.accumulate("ID",data.ID).accumulate("OdemeTipi",data.OdemeTipi).accumulate("Alacak",data.Alacak)
                        .accumulate("Borc",data.Borc);

                JSONArray detayArray = new JSONArray();

                // One JSON object is built per detail line, in list order.
                for (int j = 0; j< data.Detay.size(); j++)
                {
                    JSONObject detayObj = new JSONObject();
                    detayObj.accumulate("ID", data.Detay.get(j).ID).accumulate("Miktar", data.Detay.get(j).Miktar).accumulate("GenelToplam", data.Detay.get(j).GenelToplam);
                    detayArray.put(detayObj);
                }
                obj.accumulate("Detay",detayArray);
            }catch(Exception ex){}

            odemeList.put(obj);
        }

        try {
            JSONObject objOdemeList = new JSONObject();
            objOdemeList.accumulate ("Token",Program.sessionID)
            .accumulate ("EvrakSeri",getMasaKodu)
            .accumulate ("EvrakSira",getFisNo)
            .accumulate ("PersonelKodu",FrmAna.kullaniciKodu)
            .accumulate("data", odemeList);
            // Success only when the reply text is "true" in any case. A thrown request leaves
            // sonuc false.
            sonuc = Boolean.parseBoolean(Program.getJsonData(url +MethodName, "POST", objOdemeList.toString()));
        }catch (Exception ex){}
        return sonuc;
    }

    @Override
    public void onPostExecute(Boolean sonuc)
    {
        // Only FrmAdisyonActivity receives the outcome; other contexts get no callback.
        if(this.getActivity instanceof FrmAdisyonActivity)
        {
            ((FrmAdisyonActivity) getActivity).odemeKaydetSonuc(getDialog, sonuc);
        }
    }
}
