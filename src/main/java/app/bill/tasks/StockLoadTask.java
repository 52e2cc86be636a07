/*
 * Fetches either the stock description list or one category's products from the web service on a
 * background thread and stores the result in the local stock database, showing progress on the
 * FrmAna screen. onPreExecute shows a progress message chosen by kind. doInBackground posts a JSON
 * request carrying Program.token and parses the reply into a list. onPostExecute then writes that
 * list into the database on the UI thread. After a successful save it sets the matching loaded
 * flag on the screen and calls openMasalarWhenReady.
 */
package app.bill.tasks;

import tr.com.torratra.bistro.Tables.StokAciklamalari;
import app.model.Product;
import stockdb.StockDatabase;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class StockLoadTask extends AsyncTask {
    public final FrmAna screen;
    public final Activity activity;
    // 0 loads the stock descriptions, any other value loads the products of a category
    public final int kind;

    public StockLoadTask(FrmAna screen, int kind) {
        this.kind = kind;
        this.screen = screen;
        // Program.testConnection receives this activity, which stays null when the screen is not
        // an Activity.
        if (screen instanceof Activity) {
            this.activity = screen;
        } else {
            this.activity = null;
        }
    }

    @Override
    public final Object doInBackground(Object[] args) {
        // Both branches start from null. No connection, a request failure (an empty reply) or an
        // exception all return null, and onPostExecute then keeps the stored table.
        switch (this.kind) {
            case 0: {
                String baseUrl = Program.baseUrl;
                ArrayList descriptions = null;
                if (Program.testConnection(this.activity)) {
                    JSONObject request = new JSONObject();

                    try {
                        request.accumulate("Token", Program.token);
                        request.accumulate("StokKodu", "");
                        // The description request is sent with an empty StokKodu. The reply text
                        // is parsed by StokAciklamalari.Parse and copied into an ArrayList.
                        String response = Program.postJson(baseUrl + "/StokAciklamalari", request.toString());
                        if (!response.isEmpty()) {
                            descriptions = new ArrayList(StokAciklamalari.Parse(response));
                        }
                    } catch (Exception e) {
                    }
                }

                return descriptions;
            }
            default: {
                // The first argument is sent as KategoriKodu. If no argument is passed, the
                // indexing fails inside the try and null is returned.
                Object[] params = args;
                String baseUrl = Program.baseUrl;
                boolean connected = Program.testConnection(this.activity);
                ArrayList products = null;
                if (connected) {
                    JSONObject request = new JSONObject();

                    try {
                        request.accumulate("Token", Program.token);
                        // With execute("K01"), the request body holds Token and KategoriKodu "K01"
                        // and is posted to baseUrl + "/Urunler".
                        request.accumulate("KategoriKodu", params[0]);
                        String response = Program.postJson(baseUrl + "/Urunler", request.toString());
                        if (!response.isEmpty()) {
                            // Product.parseProducts decides the element type of this list;
                            // onPostExecute handles it only as a raw List.
                            products = Product.parseProducts(response);
                        }
                    } catch (Exception e) {
                    }
                }

                return products;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, with that method's list as result. A null
        // list means nothing was fetched, so the stored table is left alone.
        switch (this.kind) {
            case 0: {
                List<StokAciklamalari> descriptions = (List<StokAciklamalari>) result;
                if (descriptions != null && this.screen instanceof FrmAna) {
                    // The progress text is updated before the writes, which run on the UI thread.
                    this.screen.progressDialog.setMessage(this.screen.getString(R.string.loginProgressStockOptions));
                    boolean saved = false;

                    try {
                        // The drop, create, delete and inserts all run in one transaction, so
                        // after a commit the table holds exactly the fetched list.
                        StockDatabase.database.beginTransaction();
                        StockDatabase.database.execSQL("DROP TABLE IF EXISTS StokAciklamalari");
                        StockDatabase.database.execSQL("CREATE TABLE IF NOT EXISTS StokAciklamalari (ID INT NOT NULL DEFAULT(0), Tipi VARCHAR, StokKodu VARCHAR, KategoriKodu VARCHAR, Aciklama VARCHAR, BilesenStokKodu VARCHAR, BilesenMiktar FLOAT NOT NULL DEFAULT(0), BilesenFiyat FLOAT NOT NULL DEFAULT(0), BilesenBirimKodu VARCHAR, KdvOrani FLOAT NOT NULL DEFAULT(0), SiraNo INT NOT NULL DEFAULT(0), Zaman INT NOT NULL DEFAULT(0))");
                        StockDatabase.database.execSQL("DELETE FROM StokAciklamalari");

                        for (int index = 0; index < descriptions.size(); ++index) {
                            StokAciklamalari item = descriptions.get(index);
                            ContentValues values = new ContentValues();
                            values.put("ID", item.ID);
                            values.put("Tipi", item.Tipi);
                            values.put("StokKodu", item.StokKodu);
                            values.put("KategoriKodu", item.KategoriKodu);
                            values.put("Aciklama", item.Aciklama);
                            values.put("BilesenStokKodu", item.BilesenStokKodu);
                            values.put("BilesenMiktar", item.BilesenMiktar);
                            values.put("BilesenFiyat", item.BilesenFiyat);
                            values.put("BilesenBirimKodu", item.BilesenBirimKodu);
                            values.put("SiraNo", item.SiraNo);
                            values.put("KdvOrani", item.KdvOrani);
                            // Zaman is not set, so each row gets its default 0. insertOrThrow
                            // throws on a failed insert, which jumps to the catch with saved still
                            // false.
                            StockDatabase.database.insertOrThrow("StokAciklamalari", null, values);
                        }

                        if (StockDatabase.database != null) {
                            StockDatabase.database.setTransactionSuccessful();
                            saved = true;
                        }
                    } catch (Exception e) {
                        Log.e("Açıklama kaydedilemedi", e.getMessage());
                    } finally {
                        // endTransaction commits only if setTransactionSuccessful ran. After any
                        // exception, the drop, create and inserts are rolled back and the previous
                        // table stays.
                        StockDatabase.database.endTransaction();
                    }

                    // The flag and the callback follow only a committed save, so a failed write
                    // leaves productNotesLoaded unchanged.
                    if (saved) {
                        this.screen.productNotesLoaded = true;
                        this.screen.openMasalarWhenReady();
                    }
                }

                return;
            }
            default: {
                List products = (List) result;
                if (products != null && this.screen instanceof FrmAna) {
                    this.screen.progressDialog.setMessage(this.screen.getString(R.string.loginProgressStocks));
                    // The other branch sets productsLoaded only when replaceStocks reports success.
                    if (StockDatabase.replaceStocks(products)) {
                        this.screen.productsLoaded = true;
                        this.screen.openMasalarWhenReady();
                    }
                }

                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // Shows the same progress text that onPostExecute later sets for this kind: stock options
        // for 0, stocks for any other value.
        switch (kind) {
            case 0:
                if (screen instanceof FrmAna) {
                    screen.showProgress(screen.getString(R.string.loginProgressStockOptions));
                }
                return;
            default:
                if (screen instanceof FrmAna) {
                    screen.showProgress(screen.getString(R.string.loginProgressStocks));
                }
                return;
        }
    }
}
