/*
 * Holds one order detail line and builds a list of them from the text of a JSON array. grupla
 * merges the lines whose HareketKodu is not Program.hareketKoduBeklet when they share StokKodu,
 * Fiyat and Ucretsiz. Each merged entry carries the summed Miktar and, in sDetay, a copy of every
 * line it absorbed. bekletilenler returns the lines whose HareketKodu does equal
 * hareketKoduBeklet, so the two methods split a list by that one test.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.Class.JsonParser;
import tr.com.torratra.bistro.Program;

public class SiparisDetay {
    public int ID;
    public String StokKodu;
    public String StokAdi;
    public float Miktar;
    public float Fiyat;
    public Date Tarih;
    public String Aciklama;
    public boolean Ucretsiz;
    /**
     * Filled by grupla with copies of the source lines merged into this entry; empty otherwise.
     */
    public ArrayList<SiparisDetay> sDetay;
    public String HareketKodu;

    /**
     * HareketKodu is left null here, and grupla and bekletilenler call HareketKodu.equals, so it
     * must be set before either method sees the object.
     */
    public SiparisDetay() {
        ID = 0;
        StokKodu = "";
        StokAdi = "";
        Miktar = 0F;
        Fiyat = 0F;
        Tarih = new Date();
        Aciklama = "";
        Ucretsiz = false;
        sDetay = new ArrayList<>();
    }

    /**
     * Ucretsiz is not a parameter and stays false.
     */
    public SiparisDetay(int id, String stokKodu, String stokAdi, float miktar, float fiyat, Date tarih, String aciklama, String hareketKodu) {
        this.ID = id;
        this.StokKodu = stokKodu;
        this.StokAdi = stokAdi;
        this.Miktar = miktar;
        this.Fiyat = fiyat;
        this.Tarih = tarih;
        this.Aciklama = aciklama;
        this.HareketKodu = hareketKodu;
        sDetay = new ArrayList<>();
    }

    @Override
    public String toString() {
        return StokAdi;
    }

    /**
     * A JSONException ends the loop and returns the lines parsed so far.
     */
    public static List<SiparisDetay> Parse(String data) {
        List<SiparisDetay> sonuc = new ArrayList<>();

        JSONArray jsonResponse;
        try {
            jsonResponse = new JSONArray(data);
            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);

                boolean kdvDahilMi = jsonChildNode.optBoolean("KdvDahilMi");
                int id = jsonChildNode.getInt("ID");
                String stokKodu = jsonChildNode.optString("StokKodu");
                String stokAdi = jsonChildNode.optString("StokAdi");
                // Miktar, Fiyat and KdvOrani are read as strings and parsed, so both 2.5 and "2.5"
                // work. A missing key gives "" and parseFloat throws NumberFormatException, which
                // the JSONException handler does not catch.
                float miktar = Float.parseFloat(jsonChildNode.optString("Miktar"));
                float fiyat = Float.parseFloat(jsonChildNode.optString("Fiyat"));
                Float kdvOrani = Float.parseFloat(jsonChildNode.optString("KdvOrani"));
                String birimKodu = jsonChildNode.optString("BirimKodu");
                String hareketKodu = jsonChildNode.optString("HareketKodu");
                String aciklama = jsonChildNode.optString("Aciklama");
                boolean ucretsiz = jsonChildNode.getBoolean("Ucretsiz");
                Date tarih = JsonParser.DateTime(jsonChildNode.optString("Tarih"));

                SiparisDetay s = new SiparisDetay();

                s.ID = id;
                s.StokKodu = stokKodu;
                s.StokAdi = stokAdi;
                s.Miktar = miktar;
                s.Fiyat = fiyat;
                s.Tarih = tarih;
                s.Aciklama = aciklama;
                s.HareketKodu = hareketKodu;
                s.Ucretsiz = ucretsiz;
                sonuc.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }

    /**
     * For example, input A at price 10 with quantity 1, then A at 10 with quantity 2, then A at 12
     * with quantity 1, gives two entries: A at 10 with Miktar 3 and two sDetay copies, and A at 12
     * with Miktar 1 and one copy. Each group head is the caller's own first object, so its Miktar
     * and sDetay change in place.
     */
    public static List<SiparisDetay> grupla(List<SiparisDetay> result) {
        List<SiparisDetay> sonuc = new ArrayList<>();
        List<SiparisDetay> sp = new LinkedList<>(result);
        for (Iterator<SiparisDetay> it = sp.iterator(); it.hasNext(); ) {
            boolean bulundu = false;
            SiparisDetay sd = it.next();
            // Lines with the Beklet code are left out entirely; bekletilenler is what returns
            // them.
            if (!sd.HareketKodu.equals(Program.hareketKoduBeklet)) {
                for (SiparisDetay sonucIt : sonuc) {
                    // Fiyat is compared with == on floats, so only exactly equal prices merge.
                    if (sonucIt.StokKodu.equals(sd.StokKodu) && sonucIt.Fiyat == sd.Fiyat && sonucIt.Ucretsiz == sd.Ucretsiz) {
                        sonucIt.Miktar = sonucIt.Miktar + sd.Miktar;
                        SiparisDetay sDet = new SiparisDetay();
                        sDet.ID = sd.ID;
                        sDet.Aciklama = sd.Aciklama;
                        sDet.Miktar = sd.Miktar;
                        sDet.Tarih = sd.Tarih;
                        sDet.HareketKodu = sd.HareketKodu;
                        sDet.StokAdi = sd.StokAdi;
                        sDet.StokKodu = sd.StokKodu;
                        sDet.Fiyat = sd.Fiyat;
                        sDet.Ucretsiz = sd.Ucretsiz;
                        sonucIt.sDetay.add(sDet);
                        bulundu = true;
                        break;
                    }
                }

                // With no match, the line itself becomes a new group head and first adds a copy of
                // itself to sDetay, so sDetay includes the head line as well.
                if (!bulundu) {
                    SiparisDetay sDet = new SiparisDetay();
                    sDet.ID = sd.ID;
                    sDet.Aciklama = sd.Aciklama;
                    sDet.Miktar = sd.Miktar;
                    sDet.Tarih = sd.Tarih;
                    sDet.HareketKodu = sd.HareketKodu;
                    sDet.StokAdi = sd.StokAdi;
                    sDet.StokKodu = sd.StokKodu;
                    sDet.Fiyat = sd.Fiyat;
                    sDet.Ucretsiz = sd.Ucretsiz;
                    sd.sDetay.add(sDet);
                    sonuc.add(sd);
                }
            }
        }
        return sonuc;
    }

    /**
     * Returns the original objects, not copies, whose HareketKodu equals
     * Program.hareketKoduBeklet, in input order.
     */
    public static List<SiparisDetay> bekletilenler(List<SiparisDetay> result) {
        List<SiparisDetay> sonuc = new ArrayList<>();
        List<SiparisDetay> sp = new LinkedList<>(result);
        for (Iterator<SiparisDetay> it = sp.iterator(); it.hasNext(); ) {
            SiparisDetay sd = it.next();
            if (sd.HareketKodu.equals(Program.hareketKoduBeklet)) {
                SiparisDetay sDet = new SiparisDetay();
                sDet.ID = sd.ID;
                sDet.Aciklama = sd.Aciklama;
                sDet.Miktar = sd.Miktar;
                sDet.Tarih = sd.Tarih;
                sDet.HareketKodu = sd.HareketKodu;
                sonuc.add(sd);
            }
        }
        return sonuc;
    }
}
