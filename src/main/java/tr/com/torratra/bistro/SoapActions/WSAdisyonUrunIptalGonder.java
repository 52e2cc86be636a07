/*
 * Sends an iptal request for one order line to the AdisyonUrunIptal endpoint. onPreExecute
 * disables the dialog's iptal button and shows a spinner; onPostExecute closes the spinner,
 * re-enables the button, dismisses the dialog and passes the parsed reply to FrmAdisyonActivity.
 */
package tr.com.torratra.bistro.SoapActions;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;
import tr.com.torratra.bistro.Tables.PAdisyonUrunIptal;
import tr.com.torratra.bistro.Tables.RAdisyonUrunIptal;

public class WSAdisyonUrunIptalGonder extends AsyncTask<PAdisyonUrunIptal, Void, RAdisyonUrunIptal> {
    /**
     * Set in onPreExecute and reused in onPostExecute, so the dialog must contain a view with the
     * id btnIptal.
     */
    Button btnIptal;
    private ProgressDialog pd;
    private Context ctx;
    private Dialog dialog;

    public WSAdisyonUrunIptalGonder(Context ctx, Dialog dialog) {
        this.ctx = ctx;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        btnIptal = dialog.findViewById(R.id.btnIptal);
        btnIptal.setEnabled(false);

        pd = new ProgressDialog(ctx);
        pd.setCancelable(true);
        pd.setMessage(ctx.getString(R.string.siparisUrunIptalGonderiliyor));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setProgress(0);
        pd.show();
    }

    @Override
    protected RAdisyonUrunIptal doInBackground(PAdisyonUrunIptal... params) {

        String url = Program.url;
        String MethodName = "/AdisyonUrunIptal";

        RAdisyonUrunIptal sonuc = null;

        PAdisyonUrunIptal data = params[0];
        try {
            JSONObject obj = new JSONObject();
            // Carries the table code, line ID, quantity, the Kullanilabilir flag and the iptal
            // note; no connection test is made before sending.
            obj.accumulate("Token", Program.sessionID)
                    .accumulate("MasaKodu", data.MasaKodu)
                    .accumulate("ID", data.ID)
                    .accumulate("Miktar", data.Miktar)
                    .accumulate("Kullanilabilir", data.Kullanilabilir)
                    .accumulate("IptalAciklama", data.IptalAciklama);

            // sonuc stays null if building, sending or parsing fails, and that null reaches
            // adisyonUrunIptalResponse unchanged.
            sonuc = RAdisyonUrunIptal.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));

        } catch (Exception ex) {

        }
        return sonuc;
    }

    /**
     * ctx must be a FrmAdisyonActivity for the final cast to succeed.
     */
    protected void onPostExecute(RAdisyonUrunIptal result) {
        pd.cancel();
        btnIptal.setEnabled(true);
        dialog.dismiss();
        ((FrmAdisyonActivity) ctx).adisyonUrunIptalResponse(result);

    }

}
