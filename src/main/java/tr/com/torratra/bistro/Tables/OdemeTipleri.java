/*
 * Holds one payment type's settings and builds a list of them from the text of a JSON array. Parse
 * reads each array element into local values, turns a Base64 "Resim" string into a Bitmap, and
 * passes everything to the constructor in that constructor's own parameter order. toString yields
 * Adi, and Listele returns a new empty list without reading any data.
 */
package tr.com.torratra.bistro.Tables;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdemeTipleri {
    public int ID;
    public String Kodu;
    public String Adi;
    public String KasaKodu;
    public boolean KasaBagliMi;
    public Bitmap Resim;
    public String EntegrasyonKodu;
    public String CihazAdi;
    public boolean YazarKasa;
    public String YazarKasaOdemeTipi;
    public int YazarKasaKrediNo;
    public boolean PerakendeSatis;
    public float IndirimOrani;
    public int Sira;
    public boolean Aktif;

    /**
     * Anything that renders the object through toString shows Adi, or null when Adi was never set.
     */
    @Override
    public String toString() {
        return Adi;
    }

    /**
     * The parameter order differs from the field order: yazarKasa and perakendeSatis follow aktif,
     * and resim comes last, so every caller must keep this order, as Parse does.
     */
    public OdemeTipleri(int id, String kodu, String adi, String kasaKodu, boolean kasaBagliMi, String entegrasyonKodu, String cihazAdi, String yazarKasaOdemeTipi, int yazarKasaKrediNo, float indirimOrani, int sira, boolean aktif, boolean yazarKasa, boolean perakendeSatis, Bitmap resim) {
        ID = id;
        Kodu = kodu;
        Adi = adi;
        KasaKodu = kasaKodu;
        KasaBagliMi = kasaBagliMi;
        Resim = resim;
        EntegrasyonKodu = entegrasyonKodu;
        CihazAdi = cihazAdi;
        YazarKasa = yazarKasa;
        YazarKasaOdemeTipi = yazarKasaOdemeTipi;
        YazarKasaKrediNo = yazarKasaKrediNo;
        PerakendeSatis = perakendeSatis;
        IndirimOrani = indirimOrani;
        Sira = sira;
        Aktif = aktif;
    }

    public static List<OdemeTipleri> Parse(String data) {
        List<OdemeTipleri> sonuc = new ArrayList<>();
        int id;
        String kodu;
        String adi;
        String kasaKodu;
        boolean kasaBagliMi;
        boolean perakendeSatis;
        boolean yazarKasa;
        int yazarKasaKrediNo;
        String entegrasyonKodu;
        String yazarkasaOdemeTipi;
        String cihazAdi;
        int sira;
        boolean aktif;
        Bitmap resim;
        // A JSONException ends the loop early: the items already added stay in the list, the rest
        // are dropped, and the partial list is returned after the message is logged.
        try {
            JSONArray jsonResponse = new JSONArray(data);
            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                // ID, Sira, Aktif, YazarKasa and PerakendeSatis are read with get*, so a missing
                // or mistyped key throws and stops parsing, while the opt* keys fall back to "",
                // false or 0.
                id = jsonChildNode.getInt("ID");
                kodu = jsonChildNode.optString("Kodu");
                adi = jsonChildNode.optString("Adi");
                kasaKodu = jsonChildNode.optString("KasaKodu");
                kasaBagliMi = jsonChildNode.optBoolean("KasaBagliMi");
                entegrasyonKodu = jsonChildNode.optString("EntegrasyonKodu");
                cihazAdi = jsonChildNode.optString("CihazAdi");
                yazarkasaOdemeTipi = jsonChildNode.optString("YazarKasaOdemeTipi");
                yazarKasaKrediNo = jsonChildNode.optInt("YazarKasaKrediNo");
                sira = jsonChildNode.getInt("Sira");
                aktif = jsonChildNode.getBoolean("Aktif");
                yazarKasa = jsonChildNode.getBoolean("YazarKasa");
                perakendeSatis = jsonChildNode.getBoolean("PerakendeSatis");
                // optDouble yields NaN when the key is absent or not numeric, so IndirimOrani is
                // NaN in that case.
                float indirimOrani = (float) jsonChildNode.optDouble("IndirimOrani");
                String strResim = jsonChildNode.optString("Resim");
                resim = null;
                // optString gives "" for a missing key, so the empty-string test skips decoding
                // and leaves resim null.
                if (!strResim.equals("") && strResim != null) {
                    byte[] resimBaytlari = Base64.decode(strResim, Base64.DEFAULT);
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // supported image, so Resim can be null even when the string is present.
                    resim = BitmapFactory.decodeByteArray(resimBaytlari, 0, resimBaytlari.length);
                }
                sonuc.add(new OdemeTipleri(id, kodu, adi, kasaKodu, kasaBagliMi, entegrasyonKodu, cihazAdi, yazarkasaOdemeTipi, yazarKasaKrediNo, indirimOrani, sira, aktif, yazarKasa, perakendeSatis, resim));
            }
        } catch (JSONException e) {
            Log.e("JSON Parse", e.getMessage());
        }
        return sonuc;
    }

    /**
     * No query or parsing happens here; each call yields a fresh, empty ArrayList.
     */
    public static List<OdemeTipleri> Listele() {
        List<OdemeTipleri> sonuc = new ArrayList<>();
        return sonuc;
    }
}
