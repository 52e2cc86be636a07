/*
 * Holds one category with its code, name, parent code, printer, store, order number, flags and
 * image, and builds a list of them from a JSON array of objects. Parse reads each element and
 * either decodes a Base64 image into a Bitmap or falls back to a bundled drawable. toString
 * returns the name, so lists and adapters show Adi.
 */
package tr.com.torratra.bistro.Tables;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public class Kategoriler {
    public int ID;
    public String Kodu;
    public String Adi;
    public String UstKategoriKodu;
    public String YaziciAdi;
    public String DepoKodu;
    public int SiraNo;
    public Boolean Aktif, Terminal;
    public int Arkaplan;
    public Bitmap Resim;

    @Override
    public String toString() {
        return Adi;
    }

    public Kategoriler(int id, String kodu, String adi, String ustKategoriKodu, String yazici, String depo, int siraNo, boolean aktif, boolean terminal, int arkaplan, Bitmap resim) {
        this.ID = id;
        this.Kodu = kodu;
        this.Adi = adi;
        this.UstKategoriKodu = ustKategoriKodu;
        this.YaziciAdi = yazici;
        this.DepoKodu = depo;
        this.SiraNo = siraNo;
        this.Aktif = aktif;
        this.Terminal = terminal;
        this.Arkaplan = arkaplan;
        this.Resim = resim;
    }

    /**
     * A JSONException, such as a missing or non-numeric ID or SiraNo or a missing Aktif or
     * Terminal, ends the loop but keeps the categories already added. Input that is not a JSON
     * array gives an empty list. Other exceptions, such as one from Base64.decode on malformed
     * text, are not caught here.
     */
    public static List<Kategoriler> Parse(String json) {
        List<Kategoriler> sonuc = new ArrayList<Kategoriler>();
        try {
            JSONArray jsonResponse = new JSONArray(json);
            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                // arkaP stays 0 whenever ArkaPlan is missing or not an integer, because the
                // exception from getInt is swallowed.
                int arkaP = 0;

                int id = jsonChildNode.getInt("ID");
                String kategoriKodu = jsonChildNode.optString("KategoriKodu").toString();
                String kategoriAdi = jsonChildNode.optString("KategoriAdi").toString();
                String ustKategoriKodu = jsonChildNode.optString("UstKategoriKodu").toString();
                String yazici = jsonChildNode.optString("YaziciAdi").toString();
                String depo = jsonChildNode.optString("DepoKodu").toString();
                int siraNo = jsonChildNode.getInt("SiraNo");
                boolean aktif = jsonChildNode.getBoolean("Aktif");
                boolean terminal = jsonChildNode.getBoolean("Terminal");
                // optString yields "" for a missing key, so resim is never null here and the empty
                // string marks "no image".
                String resim = jsonChildNode.optString("Resim");
                try {
                    arkaP = jsonChildNode.getInt("ArkaPlan");

                } catch (Exception ex) {
                }

                // The app's own drawable is decoded, and kept, only when no Resim text is sent.
                Bitmap bitmap = resim.equals("") ? BitmapFactory.decodeResource(Program.appContext.getResources(), R.drawable.masamusait) : null;

                // For a non-empty Resim the decoded bytes replace the fallback.
                // BitmapFactory.decodeByteArray returns null when the bytes are not an image, so
                // Resim can end up null.
                if (!resim.equals("") && resim != null) {
                    byte[] data = Base64.decode(resim, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                sonuc.add(new Kategoriler(id, kategoriKodu, kategoriAdi, ustKategoriKodu, yazici, depo, siraNo, aktif, terminal, arkaP, bitmap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }
}
