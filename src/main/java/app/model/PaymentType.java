/*
 * Describes a payment method and loads the list of them from one of two sources: rows of the local
 * OdemeTipleri table through loadAll, or a JSON array through parseJson. Both paths build each
 * item through the fifteen-argument constructor and attach a decoded Bitmap when picture data is
 * present. Each path logs the exception it catches and returns the items built before it.
 */
package app.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stockdb.StockDatabase;

/**
 * Ödeme tipleri.
 */
@SuppressWarnings("WeakerAccess")
public final class PaymentType {

    /**
     * id and image are the only non-final fields, and loadAll sets image after construction.
     */
    public int id; // Ödeme tipi ID
    public final String code; // Kodu
    public final String name; // Adı
    public final String cashRegisterCode; // Koddına bağlı kasa kodu
    public final boolean linkedToCashRegister; // Kasaya bağlı mı
    public Bitmap image; // Ödeme tipine ait resim
    public final String integrationCode;
    public final String deviceName; // Ödeme tipine bağlı cihaz adı
    public final boolean cashRegister; // Ödeme tipi yazarkasa mı?
    public final String cashRegisterPaymentType;
    public final int cashRegisterCardNo;

    public final boolean retailSale; // Perakende satışta kullanılır mı?
    public final float discountRate; // İndirim oranı
    public final int order; // Ödeme tipinin sıralanma durumu için
    public final boolean active; // Aktif/Pasif olduğunu belirtir


    /**
     * The parameter order differs from the field order, since discountRate, order, active,
     * cashRegister, retailSale and image come last. Several neighbouring parameters share a type,
     * so misplaced arguments still compile.
     */
    public PaymentType(final int id, final String code, final String name, final String cashRegisterCode, final boolean linkedToCashRegister, final String integrationCode, final String deviceName, final String cashRegisterPaymentType, final int cashRegisterCardNo, final float discountRate, final int order, final boolean active, final boolean cashRegister, final boolean retailSale, final Bitmap image) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.cashRegisterCode = cashRegisterCode;
        this.linkedToCashRegister = linkedToCashRegister;
        this.image = image;
        this.integrationCode = integrationCode;
        this.deviceName = deviceName;
        this.cashRegister = cashRegister;
        this.cashRegisterPaymentType = cashRegisterPaymentType;
        this.cashRegisterCardNo = cashRegisterCardNo;
        this.retailSale = retailSale;
        this.discountRate = discountRate;
        this.order = order;
        this.active = active;
    }

    public static ArrayList<PaymentType> loadAll() {
        ArrayList<PaymentType> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Ödeme tiplerini listele
            cursor = StockDatabase.database.rawQuery("SELECT * FROM OdemeTipleri ORDER BY Sira", null);
            if (cursor.moveToFirst()) {
                do {
                    // Integer flag columns count as true only when they hold 1, so any other
                    // value, such as 2, reads as false. A column name missing from the result
                    // gives index -1, and reading it fails, which ends the load in the catch.
                    final PaymentType item = new PaymentType(
                            cursor.getInt(cursor.getColumnIndex("ID")),
                            cursor.getString(cursor.getColumnIndex("Kodu")),
                            cursor.getString(cursor.getColumnIndex("Adi")),
                            cursor.getString(cursor.getColumnIndex("KasaKodu")),
                            cursor.getInt(cursor.getColumnIndex("KasaBagliMi")) == 1,
                            cursor.getString(cursor.getColumnIndex("EntegrasyonKodu")),
                            cursor.getString(cursor.getColumnIndex("CihazAdi")),
                            cursor.getString(cursor.getColumnIndex("YazarKasaOdemeTipi")),
                            cursor.getInt(cursor.getColumnIndex("YazarKasaKrediNo")),
                            cursor.getFloat(cursor.getColumnIndex("IndirimOrani")),
                            cursor.getInt(cursor.getColumnIndex("Sira")),
                            cursor.getInt(cursor.getColumnIndex("Aktif")) == 1,
                            cursor.getInt(cursor.getColumnIndex("YazarKasa")) == 1,
                            cursor.getInt(cursor.getColumnIndex("PerakendeSatis")) == 1,
                            null
                    );

                    byte[] pictureData = cursor.getBlob(
                            cursor.getColumnIndex("Resim")
                    );
                    // A null blob leaves image null. Bytes that BitmapFactory cannot decode also
                    // leave it null, because decodeByteArray returns null for them.
                    if (pictureData != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(
                                pictureData, 0, pictureData.length
                        );
                        item.image = bmp;
                    }

                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("OdemeTipleriListele", e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static ArrayList<PaymentType> parseJson(final String json) {
        ArrayList<PaymentType> array = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                // ID, Sira, Aktif, YazarKasa and PerakendeSatis are required, and a missing or
                // ill-typed one throws a JSONException that stops parsing. The other keys are
                // optional and default to empty strings, 0 or false.
                int id = obj.getInt("ID");
                String code = obj.optString("Kodu");
                String name = obj.optString("Adi");
                String cashRegisterCode = obj.optString("KasaKodu");
                boolean linkedToCashRegister = obj.optBoolean("KasaBagliMi");
                String integrationCode = obj.optString("EntegrasyonKodu");
                String deviceName = obj.optString("CihazAdi");
                String cashRegisterPaymentType = obj.optString("YazarKasaOdemeTipi");
                int cashRegisterCardNo = obj.optInt("YazarKasaKrediNo");
                int order = obj.getInt("Sira");
                boolean active = obj.getBoolean("Aktif");
                boolean cashRegister = obj.getBoolean("YazarKasa");
                boolean retailSale = obj.getBoolean("PerakendeSatis");
                // optDouble yields NaN when IndirimOrani is missing or not a number, so such
                // entries carry a NaN discount rate.
                float discountRate = (float) obj.optDouble("IndirimOrani");

                String sPicture = obj.optString("Resim");
                Bitmap image = null;
                // An empty or absent Resim leaves image null. Otherwise the text is read as
                // base64, and Base64.decode throws IllegalArgumentException on invalid input,
                // which the JSONException handler does not catch.
                if (!sPicture.equals("")) {
                    byte[] byteArrayBitmapData = Base64.decode(
                            sPicture, Base64.DEFAULT
                    );
                    image = BitmapFactory.decodeByteArray(
                            byteArrayBitmapData, 0, byteArrayBitmapData.length
                    );
                }

                PaymentType item = new PaymentType(
                        id,
                        code,
                        name,
                        cashRegisterCode,
                        linkedToCashRegister,
                        integrationCode,
                        deviceName,
                        cashRegisterPaymentType,
                        cashRegisterCardNo,
                        discountRate,
                        order,
                        active,
                        cashRegister,
                        retailSale,
                        image
                );
                array.add(item);
            }
        } catch (JSONException e) {
            Log.e("JSON Parse", e.getMessage().toString());
        }
        return array;
    }

    /**
     * Ödeme tipini temsil etmesi gereken string ifade.
     */
    @Override
    public String toString() {
        // Returns the name unchanged, which is null when loadAll reads a null Adi column.
        return name;
    }
}
