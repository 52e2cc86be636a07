/*
 * Loads the products of one category code, given as params[0], from Program.url plus "/Urunler" on
 * a background thread. It then routes the list back to whichever activity started the task. The
 * constructor keeps the Context and, only for FrmAna or FrmAdisyonActivity, the same object as an
 * Activity for the connection test. onPostExecute gives the list to GetStokList on
 * FrmAdisyonActivity or to stoklariKaydet on FrmAna, and drops it for any other context. A failed
 * connection test or any exception yields an empty list.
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
import tr.com.torratra.bistro.Tables.Stoklar;

public class WSStoklar extends AsyncTask<String, Void, List<Stoklar>> {
    Context getActivity;
    Activity getActivityX;

    public WSStoklar(Context getActivity) {
        this.getActivity = getActivity;
        // For any other kind of context getActivityX stays null, and that null is what reaches
        // BaglantiTesti.
        if (this.getActivity instanceof FrmAna)
            this.getActivityX = (FrmAna) this.getActivity;
        else if (this.getActivity instanceof FrmAdisyonActivity)
            this.getActivityX = (FrmAdisyonActivity) this.getActivity;
    }

    @Override
    protected List<Stoklar> doInBackground(String... params) {
        final String MethodName = "/Urunler";
        final String url = Program.url;
        boolean baglantiKontrol = Program.BaglantiTesti(getActivityX);

        List<Stoklar> stoklar = new ArrayList<Stoklar>();

        if (baglantiKontrol) {
            JSONObject obj = new JSONObject();

            try {
                obj.accumulate("Token", Program.sessionID);
                obj.accumulate("KategoriKodu", params[0]);
                stoklar = Stoklar.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));
            } catch (Exception ex) {
            }
        }
        return stoklar;
    }

    @Override
    protected void onPostExecute(List<Stoklar> result) {
        // The instanceof checks decide which screen receives the list, so each new caller type
        // needs its own branch here.
        if (getActivity instanceof FrmAdisyonActivity) {
            ((FrmAdisyonActivity) getActivity).GetStokList(result);
        } else if (getActivity instanceof FrmAna) {
            ((FrmAna) getActivity).stoklariKaydet(result);
        }
    }
}
