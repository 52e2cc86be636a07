/*
 * Describes a table with its names, location, account, state, receipt number, cover count, opening
 * time, bill total, staff member and the device using it. Parse builds a list from a JSON array
 * and reads most values leniently, defaulting missing text to "" and missing numbers to 0.
 * toString shows Alias when it is non-empty and Adi otherwise.
 */
package tr.com.torratra.bistro.Tables;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Masalar {
    public String Kodu;
    public String Adi;
    public String Alias;
    public String LokasyonKodu;
    public String CariKodu;
    public int Acik;
    public int SonFisNo;
    public int Kuver;
    public Date AcilisTarihi;
    public float HesapTutar;
    public String PersonelKodu;
    public String KullananCihazID;

    @Override
    public String toString() {
        // Alias must not be null. Parse supplies "" for a missing Alias, which falls through to
        // Adi.
        if (!Alias.equals(""))
            return Alias;
        else
            return Adi;
    }


    public Masalar(String kodu, String adi, String alias, String lokasyonKodu, String cariKodu,
                   int acik, int sonFisNo, int kuver, Date acilis, float hesaptutar, String perKodu, String cihazID) {
        this.Kodu = kodu;
        this.Adi = adi;
        this.Alias = alias;
        this.LokasyonKodu = lokasyonKodu;
        this.CariKodu = cariKodu;
        // Parse fills Acik from the "Durum" key, and LokasyonKodu from the "Lokasyon" key.
        this.Acik = acik;
        this.SonFisNo = sonFisNo;
        this.Kuver = kuver;
        this.AcilisTarihi = acilis;
        this.HesapTutar = hesaptutar;
        this.PersonelKodu = perKodu;
        this.KullananCihazID = cihazID;
    }

    public static List<Masalar> Parse(String json) {
        List<Masalar> sonuc = new ArrayList<Masalar>();
        try {
            JSONArray jsonResponse = new JSONArray(json);
            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);

                String kodu = jsonChildNode.optString("Kodu");
                String adi = jsonChildNode.optString("Adi");
                String alias = jsonChildNode.optString("Alias");
                String lokasyonKodu = jsonChildNode.optString("Lokasyon");
                String cariKodu = jsonChildNode.optString("CariKodu");
                String personelKodu = jsonChildNode.optString("PersonelKodu");
                String kullananCihaz = jsonChildNode.optString("KullananCihazID");

                // Numbers may arrive as strings; a missing or non-numeric value gives 0.
                int durum = jsonChildNode.optInt("Durum");
                int sonFisNo = jsonChildNode.optInt("SonFisNo");
                int kuver = jsonChildNode.optInt("Kuver");

                // A new formatter is made for each element. The text must match "yyyy-MM-dd
                // HH:mm:ss".
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("tr-TR"));
                String strDate = jsonChildNode.optString("AcilisTarihi");
                Date acilisT;
                // A missing or unmatched AcilisTarihi is not an error: the table gets the current
                // time instead.
                try {
                    acilisT = sdf.parse(strDate);
                } catch (ParseException e) {
                    acilisT = new Date();
                }
                // A comma decimal separator is read as a dot: "12,50" gives 12.5, and an empty or
                // missing value gives 0.
                String strTutar = jsonChildNode.optString("HesapTutar").replace(',', '.');
                // Text that is neither empty nor a number, for example "abc", makes
                // Float.parseFloat throw NumberFormatException. That exception is not caught in
                // Parse.
                float hesapT = strTutar.equals("") ? 0 : Float.parseFloat(strTutar);

                sonuc.add(new Masalar(kodu, adi, alias, lokasyonKodu, cariKodu, durum, sonFisNo, kuver, acilisT,
                        hesapT, personelKodu, kullananCihaz));
            }
        } catch (JSONException e) {
            // A JSONException keeps the tables already added, and input that is not an array gives
            // an empty list.
            e.printStackTrace();
        }
        return sonuc;
    }
}
