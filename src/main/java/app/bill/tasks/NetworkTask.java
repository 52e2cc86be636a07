/*
 * Runs one of two server calls off the UI thread and applies the result on the UI thread, picked
 * by the mode fixed at construction. Mode 0 posts the session token to the connection-test
 * endpoint and shows the boolean outcome on the tables or menu screen. Any other mode fetches the
 * recorded payments for a table code and bill number and puts them in front of the payment
 * screen's list. doInBackground builds the result that onPostExecute casts back by the same mode,
 * so the two switches must stay in step.
 */
package app.bill.tasks;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.model.AccountEntry;

import tr.com.torratra.bistro.FrmMasalar;
import tr.com.torratra.bistro.FrmMenu;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class NetworkTask extends AsyncTask<Object, Object, Object> {

    /**
     * Picks both the background call and how its result is applied: 0 is the connection test, and
     * every other value is the payment list.
     */
    public final int mode;
    public final Context context;

    public NetworkTask(Context context, int mode) {
        super();
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Boolean status = (Boolean) result;
                if (status != null) {
                    // The exact class comparison means a subclass of either screen gets no update;
                    // any other context ignores the result.
                    if (context.getClass() == FrmMasalar.class) {
                        ((FrmMasalar) context).setConnectionStatus(status);
                    } else if (context.getClass() == FrmMenu.class) {
                        FrmMenu mn = (FrmMenu) context;
                        boolean connected = status;
                        TextView lbl = mn.findViewById(R.id.lblBaglantiDurumu);
                        if (connected) {
                            lbl.setText(R.string.baglantiVar);
                            lbl.setTextColor(Color.rgb(0, 150, 0));
                            // The menu screen's connected flag is kept in step with the label,
                            // green for connected and red for not.
                            mn.connected = true;
                        } else {
                            lbl.setText(R.string.baglantiYok);
                            lbl.setTextColor(Color.RED);
                            mn.connected = false;
                        }
                    }
                }
                break;
            default:
                // Unchecked cast: the default branch of doInBackground returns a List of
                // AccountEntry, starting from an empty list.
                List<AccountEntry> ent = (List<AccountEntry>) result;
                // The recorded payments join the screen's list, which is shown again without their lines.
                FrmOdemeAl paymentForm = (FrmOdemeAl) context;
                // Inserting at index 0 puts the fetched payments ahead of any already held by the
                // screen.
                paymentForm.payments.addAll(0, ent);
                paymentForm.populateViews(paymentForm.billLines);
                paymentForm.updateSelectedTotal();
                break;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                final Void[] args = (Void[]) params;
                synchronized (this) {
                    Boolean status = false;
                    String master = Program.baseUrl;
                    String api = "/BaglantiTesti";
                    try {
                        JSONObject payload = new JSONObject();
                        String token = Program.token;
                        // With no token, the payload still carries the Token key.
                        if (token == null) {
                            token = "";
                        }
                        payload.accumulate("Token", token);
                        // Boolean.parseBoolean gives true only for the reply "true" in any case;
                        // any exception leaves status false.
                        status = Boolean.parseBoolean(Program.postJson(master + api, payload.toString()));
                    } catch (Exception exc) {
                    }
                    return status;
                }
            default:
                // params must be a String[] with the table code at index 0 and the bill number at
                // index 1.
                String[] params2 = (String[]) params;
                String master = Program.baseUrl;
                // When the connection test fails, no request is made and the empty list is
                // returned.
                boolean status = Program.testConnection((FrmOdemeAl) context);
                List<AccountEntry> entries = new ArrayList<>();

                if (status) {
                    try {
                        JSONObject payload = new JSONObject();
                        // An error while building the payload is swallowed, so the post can still
                        // go out with fewer keys.
                        try {
                            payload.accumulate("Token", Program.token)
                                    .accumulate("MasaKodu", params2[0])
                                    .accumulate("FisNo", params2[1]);
                        } catch (Exception exc) {
                        }
                        // online server'dan post isteği.
                        String text = Program.postJson(master + "/OdemeListesi", payload.toString());
                        // If the post or the parse throws, a toast is queued through UiRunnable
                        // kind 3 and the empty list is returned, so onPostExecute adds nothing.
                        entries = AccountEntry.parseEntries(text);
                    } catch (Exception exc) {
                        ((FrmOdemeAl) context).runOnUiThread(new UiRunnable(this, 3));
                    }
                }
                return entries;
        }
    }
}
