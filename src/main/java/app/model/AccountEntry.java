/*
 * Turns a server reply into customer account entries. parseEntries reads the array held under the
 * reply's "data" key and builds one immutable AccountEntry per element through the six-argument
 * constructor, while the four-argument constructor sets debit to 0 and details to a new empty
 * list. A JSONException stops parsing and returns the entries built so far.
 */
package app.model;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.Tables.OdemeDetay;

/**
 * Carihareketleri müşteri borçları.
 */
public final class AccountEntry {


    public final UUID id; // Hareket ID
    public final String code; // Hareket kodu
    public final String paymentType; // Ödeme tipi.
    public final float credit; // Alacak.
    public final float debit; // Borç.
    public final ArrayList<OdemeDetay> details; // Hareket detayları.

    public AccountEntry(final UUID entryId,
                        final String code,
                        final String paymentType,
                        final float credit) {
        this(entryId, code, paymentType, credit, 0, new ArrayList<OdemeDetay>());
    }

    public AccountEntry(final UUID id,
                        final String code,
                        final String paymentType,
                        final float credit,
                        final float debit,
                        final ArrayList<OdemeDetay> details) {
        this.id = id;
        this.code = code;
        this.paymentType = paymentType;
        this.credit = credit;
        this.debit = debit;
        this.details = details;
    }

    public static ArrayList<AccountEntry> parseEntries(String jsonText) {
        ArrayList<AccountEntry> array = new ArrayList<AccountEntry>();
        try {
            JSONObject jObject = new JSONObject(jsonText);
            // optString returns the text of "data" whether it arrives as a string or as a nested
            // array, so both forms parse here. A missing key gives an empty string, which throws a
            // JSONException.
            JSONArray jArray = new JSONArray(jObject.optString("data"));
            int length = jArray.length();
            for (int x = 0; x < length; x++) {
                JSONObject jsonSonucObjesi = jArray.getJSONObject(x);
                UUID entryId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                try {
                    // A missing or malformed ID leaves the all-zero UUID in place, and the entry
                    // is still built.
                    entryId = java.util.UUID.fromString(jsonSonucObjesi.optString("ID"));
                } catch (Exception ignored) {

                }
                String code = jsonSonucObjesi.optString("Kodu");
                String paymentType = jsonSonucObjesi.optString("OdemeTipi");
                // A missing or non-numeric Alacak or Borc throws NumberFormatException. The
                // JSONException handler does not catch it, so it leaves the method.
                float credit = Float.parseFloat(jsonSonucObjesi.optString("Alacak"));
                float debit = Float.parseFloat(jsonSonucObjesi.optString("Borc"));
                ArrayList<OdemeDetay> details = new ArrayList<>(OdemeDetay.parse(jsonSonucObjesi.optString("Detay")));
                array.add(new AccountEntry(entryId, code, paymentType, credit, debit, details));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;


    }
}
