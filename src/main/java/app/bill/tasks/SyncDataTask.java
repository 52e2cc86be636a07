/*
 * Downloads one reference list from the web service per task instance and caches it in the local
 * SQLite database, with kind choosing accounts (0), categories (1), payment types (2), program
 * parameters (3) or stock groups (any other value). onPreExecute shows a progress message on the
 * screen, doInBackground posts the shared token to an endpoint under Program.baseUrl and parses
 * the reply, and onPostExecute writes the parsed data. Kinds 1, 2 and the default replace their
 * table in one transaction and, after a commit, set their loaded flag on the screen and call
 * openMasalarWhenReady. Kind 3 stores the parsed settings in Program.posSettings instead of a
 * table.
 */
package app.bill.tasks;

import app.model.Account;
import app.model.PaymentType;
import app.model.PosSettings;
import app.model.ProductCategory;
import app.model.StockGroup;
import stockdb.StockDatabase;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class SyncDataTask extends AsyncTask<Object, Object, Object>
{
	/**
	 * Screen that shows the progress messages and receives the loaded flags; kinds 3 and the
	 * default also pass it to Program.testConnection.
	 */
	public final FrmAna frmAnaScreen;
	/**
	 * Picks the endpoint, the parser and the target table; for example 4, 7 and -1 all take the
	 * stock group path.
	 */
	public final int kind;
	
	public SyncDataTask(FrmAna screen, int kind)
	{
		this.kind = kind;
		this.frmAnaScreen = screen;
	}
	
    @Override
    public final void onPreExecute() {
        // Runs on the UI thread before doInBackground; because the field is already typed FrmAna,
        // each instanceof check only rules out a null screen.
        switch (kind) {
            case 0:
                if (frmAnaScreen instanceof FrmAna) {
                    frmAnaScreen.showProgress(frmAnaScreen.getString(R.string.loginProgressCustomers));
                }
                break;
            case 1:
                if (frmAnaScreen instanceof FrmAna) {
                    frmAnaScreen.showProgress(frmAnaScreen.getString(R.string.loginProgressCategories));
                }
                break;
            case 2:
                if (frmAnaScreen instanceof FrmAna) {
                    frmAnaScreen.showProgress(frmAnaScreen.getString(R.string.loginProgressPaymentOptions));
                }
                break;
            case 3:
                if (frmAnaScreen instanceof FrmAna) {
                    frmAnaScreen.showProgress(frmAnaScreen.getString(R.string.loginProgressParameters));
                }
                break;
            default:
                if (frmAnaScreen instanceof FrmAna) {
                    frmAnaScreen.showProgress(frmAnaScreen.getString(R.string.loginProgressStockGroups));
                }
                break;
        }
    }
		
    @Override
    public final Object doInBackground(Object... params) {
        // Stays null unless a request and its parse succeed, and null makes onPostExecute leave
        // the stored table untouched; for kind 3 the null is still assigned to
        // Program.posSettings.
        Object result = null;

        switch (kind) {
            case 0: // Cari Listele
                // Unlike kinds 3 and the default, this path posts without calling
                // Program.testConnection first.
                String webServiceUrl = Program.baseUrl + "/Cariler";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("Token", Program.token);
                    String response = Program.postJson(webServiceUrl, jsonObject.toString());
                    // Only this path checks the reply for null as well as empty; either leaves
                    // result null.
                    if (response != null && !response.isEmpty()) {
                        result = Account.parseList(response);
                    }
                } catch (Exception ex) {
                    // Any failure, a parse error included, is only logged, and result stays null.
                    Log.e("WSCariListele", "Hata: " + ex.getMessage());
                }
                break;

            case 1: // Kategori Listele
                // Starts as null, so a failed request (an empty reply) or one that throws hands
                // null to onPostExecute, which then keeps the stored categories.
                List<ProductCategory> categories = null;
                // Only the base address is read here; the path is appended inside the postJson
                // call.
                webServiceUrl = Program.baseUrl;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("Token", Program.token);
                    String response = Program.postJson(webServiceUrl + "/Kategoriler", jsonObject.toString());
                    // A null reply makes isEmpty throw, and the catch below turns that into a
                    // logged failure with categories still null.
                    if (!response.isEmpty()) {
                        categories = ProductCategory.parseList(response);
                    }
                } catch (Exception ex) {
                    Log.e("Web Servis", String.valueOf(ex.getMessage()));
                }
                result = categories;
		    
                break;

            case 2: // Ödeme Tipleri
		
                // As for categories, a failed request leaves null and the stored types are kept.
                List<PaymentType> paymentTypes = null;
                String svrAddress = Program.baseUrl;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("Token", Program.token);
                    String response = Program.postJson(svrAddress + "/OdemeTipleri", jsonObject.toString());
                    // Same handling as categories: an empty reply skips parsing, and a null reply
                    // throws into the catch.
                    if (!response.isEmpty()) {
                        paymentTypes = PaymentType.parseJson(response);
                    }
                } catch (Exception ex) {
                    Log.e("Web Servis", String.valueOf(ex.getMessage()));
                }
                result = paymentTypes;
		    
                break;

            case 3: // Parametre Işlemler
                String wsurl = Program.baseUrl;
                // When the connection test fails nothing is posted and result stays null.
                if (Program.testConnection(frmAnaScreen)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.accumulate("Token", Program.token);
                        String response = Program.postJson(wsurl + "/ProgramParametreleri", jsonObject.toString());
                        // The reply is parsed without an empty check, so an empty or malformed
                        // reply ends in the catch below.
                        result = PosSettings.parse(response);
                    } catch (Exception ex) {
                        // doInBackground runs off the UI thread, so the failure is reported by
                        // posting UiRunnable with kind 4 to the screen's UI thread rather than
                        // logged.
                        frmAnaScreen.runOnUiThread(new UiRunnable(this, 4));
                    }
                }
		    
                break;

            default: // Stok Gruplari
                String svrAddress2 = Program.baseUrl;
                List<StockGroup> stockGroups = null;
			
                // If offline, or if the request fails or throws, the result stays null and
                // onPostExecute keeps the stored groups.
                boolean online = Program.testConnection(frmAnaScreen);
			
                if (online) {
                    // The JSON object is built outside the try, but accumulate is inside it, so
                    // its exceptions are caught too.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.accumulate("Token", Program.token);
                        String response = Program.postJson(svrAddress2 + "/StokGruplari", jsonObject.toString());
                        // A null reply throws here and the empty catch swallows it, leaving
                        // stockGroups null.
                        if (!response.isEmpty()) {
                            stockGroups = StockGroup.parseList(response);
                        }
                    } catch (Exception ex) {}
                }
                result = stockGroups;
                break;
        }

        return result;
    }
		
    /**
     * Runs on the UI thread with the value doInBackground returned. A null list means nothing was
     * fetched, so that table is left alone and its flag is not set. Each table is dropped,
     * recreated and filled inside one transaction. If any step throws, endTransaction rolls
     * everything back, including the DROP, so the previous table and rows survive.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                // Unchecked cast; result is either null or the list that case 0 of doInBackground
                // built.
                List<Account> customers = (List<Account>) result;
                // Accounts set no loaded flag and do not call openMasalarWhenReady, unlike kinds
                // 1, 2 and the default.
                if (customers != null && frmAnaScreen instanceof FrmAna) {
                    try {
                        StockDatabase.database.beginTransaction();

                        StockDatabase.database.execSQL("DROP TABLE IF EXISTS Cari");
                        // The DROP just ran, so IF NOT EXISTS always creates a fresh table here;
                        // EFatura holds the boolean eInvoice as 0 or 1.
                        StockDatabase.database.execSQL("CREATE TABLE IF NOT EXISTS Cari (ID INT, CariKodu VARCHAR, Barkod VARCHAR, Tipi VARCHAR, Unvan VARCHAR, Unvan2 VARCHAR, VergiDairesi VARCHAR, VergiNo VARCHAR, TCKimlikNo VARCHAR, Adres VARCHAR, Telefon VARCHAR, Faks VARCHAR, CepTelefon VARCHAR, Il VARCHAR, Ilce VARCHAR, Ulke VARCHAR, PostaKodu VARCHAR, EFatura INT DEFAULT(0))");

                        for (Account account : customers) {
                            ContentValues values = new ContentValues();

                            // Each column is filled from the Account field of the same meaning; a
                            // null field value is stored as SQL NULL.
                            values.put("ID", account.id);
                            values.put("CariKodu", account.accountCode);
                            values.put("Barkod", account.barcode);
                            values.put("Tipi", account.type);
                            values.put("Unvan", account.title);
                            values.put("Unvan2", account.title2);
                            values.put("VergiDairesi", account.taxOffice);
                            values.put("VergiNo", account.taxNumber);
                            values.put("TCKimlikNo", account.nationalId);
                            values.put("Adres", account.address);
                            values.put("Telefon", account.phone);
                            values.put("Faks", account.fax);
                            values.put("CepTelefon", account.mobilePhone);
                            values.put("Il", account.province);
                            values.put("Ilce", account.district);
                            values.put("Ulke", account.country);
                            values.put("PostaKodu", account.postalCode);
                            values.put("EFatura", account.eInvoice ? 1 : 0);

                            // insertOrThrow turns a failed row into an exception, which skips
                            // setTransactionSuccessful so endTransaction rolls back the DROP and
                            // every row.
                            StockDatabase.database.insertOrThrow("Cari", null, values);
                        }

                        if (StockDatabase.database != null) {
                            StockDatabase.database.setTransactionSuccessful();
                        }
                    } catch (Exception ex) {
                        Log.e("Cari kaydedilemedi", ex.getMessage());
                    } finally {
                        if (StockDatabase.database != null) {
                            StockDatabase.database.endTransaction();
                        }
                    }
                }
                break;

            case 1:
                List<ProductCategory> categories = (List<ProductCategory>) result;

                // A null list means the request failed, so the existing Kategoriler table and the
                // categoriesLoaded flag are both left as they were.
                if (categories == null || !(frmAnaScreen instanceof FrmAna)) {
                    break;
                }
                // Uses the dialog owned by the screen, which onPreExecute opened through
                // showProgress.
                frmAnaScreen.progressDialog.setMessage(frmAnaScreen.getString(R.string.loginProgressCategories));

                // This stays false unless the transaction committed, so categoriesLoaded is never set
                // after a rollback.
                boolean isSuccess = false;
                try {
                    StockDatabase.database.beginTransaction();

                    StockDatabase.database.execSQL("DROP TABLE IF EXISTS Kategoriler");
                    StockDatabase.database.execSQL("CREATE TABLE IF NOT EXISTS Kategoriler (ID INT, Kodu VARCHAR, Adi VARCHAR, UstKategoriKodu VARCHAR, SiraNo INT NOT NULL DEFAULT(0), Arkaplan INT NOT NULL DEFAULT(0), Resim BLOB, Zaman INT DEFAULT(0))");
                    StockDatabase.database.execSQL("DELETE FROM Kategoriler");

                    // Rows are inserted in list order, one per category, so a list of 12 gives 12
                    // rows.
                    for (int i = 0; i < categories.size(); i++) {
                        ProductCategory cat = categories.get(i);
						
                        ContentValues values = new ContentValues();
						
                        values.put("ID", cat.id);
                        values.put("Kodu", cat.categoryCode);
                        values.put("Adi", cat.name);
                        values.put("UstKategoriKodu", cat.parentCode);
                        values.put("SiraNo", cat.order);
                        values.put("Arkaplan", cat.backgroundColor);
						
                        Bitmap kategoriIco = cat.image;
                        if (kategoriIco != null) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            // Categories whose picture does not decode keep Resim as NULL.
                            kategoriIco.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                            values.put("Resim", buffer.toByteArray());
                        }

                        // A failing insert throws before isSuccess is set, so the whole category
                        // table reverts.
                        StockDatabase.database.insertOrThrow("Kategoriler", null, values);

                    }
			    
                    if (StockDatabase.database != null) {
                        StockDatabase.database.setTransactionSuccessful();
                        isSuccess = true;
                    }
                } catch (Exception ex) {
                    Log.e("Kategori kaydedilemedi", ex.getMessage());
                } finally {
                    // endTransaction commits only when setTransactionSuccessful was reached, and
                    // otherwise undoes the DROP and inserts.
                    StockDatabase.database.endTransaction();
                }

                // Each sync sets its own flag on the screen before calling openMasalarWhenReady.
                // Categories set categoriesLoaded.
                if (isSuccess) {
                    frmAnaScreen.categoriesLoaded = true;
                    frmAnaScreen.openMasalarWhenReady();
                }

                break;

            case 2:
                // Unchecked cast; null here means doInBackground fetched nothing.
                List<PaymentType> odemeTipleri = (List<PaymentType>) result;

                if (odemeTipleri == null || !(frmAnaScreen instanceof FrmAna)) {
                    break;
                }
                frmAnaScreen.progressDialog.setMessage(frmAnaScreen.getString(R.string.loginProgressPaymentOptions));

                // This becomes true only after a commit, and it gates paymentTypesLoaded.
                boolean success2 = false;
		
                try {
                    StockDatabase.database.beginTransaction();

                    StockDatabase.database.execSQL("DROP TABLE IF EXISTS OdemeTipleri");
                    // Booleans such as KasaBagliMi, YazarKasa, PerakendeSatis and Aktif are stored
                    // as 0 or 1, and IndirimOrani is a FLOAT column holding discountRate.
                    StockDatabase.database.execSQL("CREATE TABLE IF NOT EXISTS OdemeTipleri (ID INT NOT NULL DEFAULT(0), Kodu VARCHAR, Adi VARCHAR, KasaKodu VARCHAR, KasaBagliMi INT NOT NULL DEFAULT(0), Resim BLOB, EntegrasyonKodu VARCHAR, CihazAdi VARCHAR, YazarKasa INT DEFAULT(0), YazarKasaOdemeTipi VARCHAR, YazarKasaKrediNo INT DEFAULT(0), PerakendeSatis INT DEFAULT(0), IndirimOrani FLOAT NOT NULL DEFAULT(0), Sira INT DEFAULT(0), Aktif INT DEFAULT(0))");
                    StockDatabase.database.execSQL("DELETE FROM OdemeTipleri");
			    
                    for (int i = 0; i < odemeTipleri.size(); i++) {
                        PaymentType pt = odemeTipleri.get(i);

                        ContentValues values = new ContentValues();

                        values.put("ID", pt.id);
                        values.put("Kodu", pt.code);
                        values.put("Adi", pt.name);
                        values.put("KasaKodu", pt.cashRegisterCode);
                        values.put("KasaBagliMi", (pt.linkedToCashRegister ? 1 : 0));

                        // Same PNG encoding as categories; a payment type without a bitmap keeps
                        // Resim as NULL.
                        Bitmap bmp = pt.image;
                        if (bmp != null) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                            values.put("Resim", buffer.toByteArray());
                        }

                        values.put("EntegrasyonKodu", pt.integrationCode);
                        values.put("CihazAdi", pt.deviceName);
                        values.put("YazarKasa", pt.cashRegister ? 1 : 0);
                        values.put("YazarKasaOdemeTipi", pt.cashRegisterPaymentType);
                        values.put("YazarKasaKrediNo", pt.cashRegisterCardNo);
                        values.put("PerakendeSatis", pt.retailSale ? 1 : 0);
                        values.put("IndirimOrani", pt.discountRate);
                        values.put("Sira", pt.order);
                        values.put("Aktif", pt.active ? 1 : 0);

                        // One row per payment type; a failure here rolls back the DROP as well.
                        StockDatabase.database.insertOrThrow("OdemeTipleri", null, values);
                    }

                    if (StockDatabase.database != null) {
                        StockDatabase.database.setTransactionSuccessful();
                        success2 = true;
                    }
                } catch (Exception ex) {
                    Log.e("Ödeme Tip kaydedilemedi", ex.getMessage());
                } finally {
                    StockDatabase.database.endTransaction();
                }

                if (success2) {
                    frmAnaScreen.paymentTypesLoaded = true;
                    frmAnaScreen.openMasalarWhenReady();
                }

                break;

            case 3:
                // Casting null gives null, so a skipped or failed request reaches the next lines
                // as a null settings object.
                PosSettings _posSettings = (PosSettings) result;

                // Unlike the other kinds there is no null or instanceof check, so frmAnaScreen and
                // its progressDialog must be non-null here.
                frmAnaScreen.progressDialog.setMessage(frmAnaScreen.getString(R.string.loginProgressParameters));

                // Replaces the shared settings with the parsed value, or with null when the
                // connection test or the request failed.
                Program.posSettings = _posSettings;

                // Called whatever the result is, and no loaded flag is set for parameters.
                frmAnaScreen.openMasalarWhenReady();
		    
                break;

            default:

                List<StockGroup> stokGruplari = (List<StockGroup>) result;
                // Only the list is checked for null; frmAnaScreen is used without the instanceof
                // check that kinds 0 to 2 make.
                if (stokGruplari == null) {
                    break;
                }

                // Reached only with a non-null list, so the message appears only when there is
                // data to store.
                frmAnaScreen.progressDialog.setMessage(frmAnaScreen.getString(R.string.loginProgressStockGroups));

                // This becomes true only after a commit, and it gates stockGroupsLoaded.
                boolean success = false;

                try {
                    StockDatabase.database.beginTransaction();

                    StockDatabase.database.execSQL("DROP TABLE IF EXISTS StokGrubu");
                    // Column order matches the StockGroup fields copied below; Sira takes
                    // grup.order.
                    StockDatabase.database.execSQL("CREATE TABLE IF NOT EXISTS StokGrubu (ID INT, GrupStokKodu VARCHAR, StokKodu VARCHAR, KisaAdi VARCHAR, Oznitelik VARCHAR, Sira INT)");
			    
                    // Rows are inserted in list order; an empty list still commits an empty table
                    // and sets stockGroupsLoaded.
                    for (int i = 0; i < stokGruplari.size(); i++) {
                        StockGroup grup = stokGruplari.get(i);

                        ContentValues values = new ContentValues();

                        values.put("ID", grup.id);
                        values.put("GrupStokKodu", grup.groupCode);
                        values.put("StokKodu", grup.stockCode);
                        values.put("KisaAdi", grup.shortName);
                        values.put("Oznitelik", grup.attribute);
                        values.put("Sira", grup.order);

                        StockDatabase.database.insertOrThrow("StokGrubu", null, values);
                    }

                    if (StockDatabase.database != null) {
                        StockDatabase.database.setTransactionSuccessful();
                        success = true;
                    }
                } catch (Exception ex) {
                    Log.e("Grup Stoklar", ex.getMessage());
                } finally {
                    if (StockDatabase.database != null) {
                        StockDatabase.database.endTransaction();
                    }
                }

                if (success) {
                    frmAnaScreen.stockGroupsLoaded = true;
                    frmAnaScreen.openMasalarWhenReady();
                }

                break;
        }
    }	
}
