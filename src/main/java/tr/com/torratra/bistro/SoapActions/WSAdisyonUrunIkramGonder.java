/*
 * Sends an ikram request for one order line to the AdisyonUrunIkram endpoint. onPreExecute
 * disables the dialog's ikram button and shows a spinner; onPostExecute closes the spinner,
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
import tr.com.torratra.bistro.Tables.PAdisyonUrunIkram;
import tr.com.torratra.bistro.Tables.RAdisyonUrunIkram;

public class WSAdisyonUrunIkramGonder extends AsyncTask<PAdisyonUrunIkram, Void, RAdisyonUrunIkram> {
    /**
     * Set in onPreExecute and reused in onPostExecute, so the dialog must contain a view with the
     * id btnIkram.
     */
    Button btnIkram;
    private ProgressDialog pd;
    private Context ctx;
    private Dialog dialog;

    public WSAdisyonUrunIkramGonder(Context ctx, Dialog dialog) {
        this.ctx = ctx;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        btnIkram = dialog.findViewById(R.id.btnIkram);
        btnIkram.setEnabled(false);

        pd = new ProgressDialog(ctx);
        pd.setCancelable(true);
        pd.setMessage(ctx.getString(R.string.siparisUrunIkramGonderiliyor));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setProgress(0);
        pd.show();
    }

    @Override
    protected RAdisyonUrunIkram doInBackground(PAdisyonUrunIkram... params) {

        String url = Program.url;
        String MethodName = "/AdisyonUrunIkram";

        RAdisyonUrunIkram sonuc = null;

        PAdisyonUrunIkram data = params[0];
        try {
            JSONObject obj = new JSONObject();
            // Carries the table code, line ID, quantity and ikram note; no connection test is made
            // before sending.
            obj.accumulate("Token", Program.sessionID)
                    .accumulate("MasaKodu", data.MasaKodu)
                    .accumulate("ID", data.ID)
                    .accumulate("Miktar", data.Miktar)
                    .accumulate("IkramAciklama", data.IkramAciklama);

            // sonuc stays null if building, sending or parsing fails, and that null reaches
            // adisyonUrunIkramResponse unchanged.
            sonuc = RAdisyonUrunIkram.Parse(Program.getJsonData(url + MethodName, "POST", obj.toString()));

        } catch (Exception ex) {

        }
        return sonuc;
    }

    /**
     * ctx must be a FrmAdisyonActivity for the final cast to succeed.
     */
    protected void onPostExecute(RAdisyonUrunIkram result) {
        pd.cancel();
        btnIkram.setEnabled(true);
        dialog.dismiss();
        ((FrmAdisyonActivity) ctx).adisyonUrunIkramResponse(result);

    }

}
