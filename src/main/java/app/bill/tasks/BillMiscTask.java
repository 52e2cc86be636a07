/*
 * Runs one of three small bill requests in the background, chosen by the mode fixed at
 * construction: posting a new cover count, reading the bill total, or posting a table status.
 * doInBackground takes the strings given to execute and builds a JSON body with the shared
 * Program.token. It posts that body to a path under Program.baseUrl, but only after
 * Program.testConnection passes. onPostExecute then applies the result to FrmAdisyonActivity's
 * static fields and views. Failures in the cover and status modes queue a UiRunnable on the UI
 * thread, while the total mode falls back to 0.
 */
package app.bill.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class BillMiscTask extends AsyncTask {
    /**
     * Used for the connection test and runOnUiThread. Modes 0 and 1 also cast it to
     * FrmAdisyonActivity in onPostExecute, so those modes need that activity type.
     */
    public final Activity activity;
    public final int mode;

    public BillMiscTask(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    // mode 0: update cover count, 1: fetch bill total, otherwise: update table status
    @Override
    public final Object doInBackground(Object[] objectArr) {
        switch (this.mode) {
            case 0: {
                // Expects at least three strings, sent in order as MasaKodu, FisNo and Kuver.
                String[] params = (String[]) objectArr;
                String baseUrl = Program.baseUrl;
                // Stays FALSE when the connection test fails, so onPostExecute changes nothing and
                // no UiRunnable is queued.
                Boolean result = Boolean.FALSE;
                if (Program.testConnection(activity)) {
                    JSONObject root = new JSONObject();
                    try {
                        root.accumulate("Token", Program.token).accumulate("MasaKodu", params[0]).accumulate("FisNo", params[1]).accumulate("Kuver", params[2]);
                        Program.postJson(baseUrl + "/AdisyonKuver", root.toString());
                        // TRUE only means postJson returned without throwing; the reply body is
                        // not read.
                        result = Boolean.TRUE;
                    } catch (Exception e) {
                        activity.runOnUiThread(new UiRunnable(this, 1));
                    }
                }
                return result;
            }
            case 1: {
                String[] params = (String[]) objectArr;
                String baseUrl = Program.baseUrl;
                if (Program.testConnection(this.activity)) {
                    JSONObject root = new JSONObject();
                    try {
                        root.accumulate("Token", Program.token).accumulate("MasaKodu", params[0]).accumulate("FisNo", params[1]);
                        final String responseJson = Program.postJson(baseUrl + "/AdisyonToplam", root.toString());
                        // The reply body must be bare number text. For example, "42.5" gives
                        // 42.5F, while a non-numeric body throws NumberFormatException and the
                        // catch returns 0.
                        return Float.parseFloat(responseJson);
                    } catch (Exception e) {
                        return 0.0F;
                    }

                }
                // A missing connection also yields 0, so a shown total of 0 cannot tell failure
                // from an empty bill.
                return 0.0F;
            }
            default: {
                String[] params = (String[]) objectArr;
                String baseUrl = Program.baseUrl;

                if (Program.testConnection(activity)) {
                    try {
                        JSONObject root = new JSONObject();
                        root.accumulate("Token", Program.token).accumulate("MasaKodu", params[0]).accumulate("Durum", params[1]);
                        // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                        // other body gives false without reaching the catch.
                        return Boolean.parseBoolean(Program.postJson(baseUrl + "/AdisyonMasaDurumuGuncelle", root.toString()));
                    } catch (Exception e) {
                        // Only an exception while building or posting queues UiRunnable 2; a false
                        // reply does not.
                        activity.runOnUiThread(new UiRunnable(this, 2));
                    }
                }
                return false;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0: {
                Boolean result = (Boolean) obj;
                // Shows the static newCovers, not params[2]. The field must hold the new value
                // before this runs.
                if (result.booleanValue()) {
                    // The order save sends kuver as the table's cover count.
                    FrmAdisyonActivity.kuver = FrmAdisyonActivity.newCovers;
                    // Throws ClassCastException unless the activity is a FrmAdisyonActivity; the
                    // null check below only guards a null activity.
                    FrmAdisyonActivity frmAdisyonActivity = (FrmAdisyonActivity) this.activity;
                    if (frmAdisyonActivity != null) {
                        TextView txtKuver = frmAdisyonActivity.findViewById(R.id.txtKuver);
                        if (txtKuver != null) {
                            txtKuver.setText(Integer.toString(FrmAdisyonActivity.newCovers));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 1:
                ((TextView) ((FrmAdisyonActivity) this.activity).findViewById(R.id.txtGenelToplam)).setText(Float.toString(((Float) obj).floatValue()) + " " + Program.currency);
                return;
            default: {
                Boolean result = (Boolean) obj;
                return;
            }
        }
    }
}
