/*
 * Fetches StokAciklamalari records from "/StokAciklamalari" and hands them to
 * stokAciklamalariKaydet only when launched from FrmAna. The constructor keeps the context twice:
 * as a Context for routing, and as an Activity for the connectivity test when it is FrmAna or
 * FrmAdisyonActivity. A launch from FrmAdisyonActivity still performs the request, but its result
 * is not delivered.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.Tables.StokAciklamalari;

public class WSStokAciklama extends AsyncTask<String, Void, List<StokAciklamalari>>
{
    Context getActivity;
    /**
     * Set only for FrmAna or FrmAdisyonActivity; for any other context it stays null and is passed
     * as null to BaglantiTesti.
     */
    Activity getActivityX;
    public WSStokAciklama(Context activity)
    {
        this.getActivity = activity;
        if(getActivity instanceof FrmAna)
            getActivityX = (FrmAna) getActivity;
        else if(getActivity instanceof FrmAdisyonActivity)
            getActivityX = (FrmAdisyonActivity) getActivity;
    }

    @Override
    protected List<StokAciklamalari> doInBackground(String... params)
    {
        String MethodName = "/StokAciklamalari";
        String url = Program.url;
        // Empty default, returned when offline or when the request or parse throws.
        List<StokAciklamalari> sonuc = new ArrayList<>();
        Boolean baglantiKontrol = Program.BaglantiTesti(getActivityX);
        if(baglantiKontrol) {
            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("Token",Program.sessionID);
                // The stock code is sent as an empty string.
                obj.accumulate("StokKodu","");

                sonuc = StokAciklamalari.Parse(Program.getJsonData(url +MethodName, "POST",obj.toString()));
            } catch (Exception e) {
            }
        }
        return sonuc;
    }

    @Override
    protected void onPostExecute(List<StokAciklamalari> result)
    {
        // FrmAdisyonActivity is excluded explicitly; of the two supported screens, only FrmAna
        // receives the list.
        if(!(this.getActivity instanceof FrmAdisyonActivity))
        {
            if(getActivity instanceof FrmAna)
                ((FrmAna) getActivity).stokAciklamalariKaydet(result);
        }
    }

}
