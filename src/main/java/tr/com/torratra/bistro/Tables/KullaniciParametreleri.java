/*
 * Carries a user's permission switches and maximum discount rate, read from one JSON object that
 * Kullanici.Parse passes in as the Parametreler text. Parse always returns an instance. It fills
 * the fields one after another, so a JSONException stops at the first missing or non-boolean key
 * and leaves that field and every later one at false, or at 0 for the rate.
 */
package tr.com.torratra.bistro.Tables;

import org.json.JSONException;
import org.json.JSONObject;

public class KullaniciParametreleri {
    public String KullaniciKodu;
    public boolean Yetkili;
    public boolean Satis;
    public boolean SatisIptal;
    public boolean UrunIptal;
    public boolean Alis;
    public boolean AlisIptal;
    public boolean Iade;
    public boolean IadeIptal;
    public boolean Tahsilat;
    public boolean TahsilatIptal;
    public boolean Gider;
    public boolean GiderIptal;
    public boolean NegatifSatis;
    public boolean FiyataMudahale;
    public boolean Indirim;
    public boolean Ikram;
    public boolean TekrarYazdir;
    public boolean SeriOkuma;
    public boolean Kurye;
    public boolean AdisyonOtoLogout;
    public boolean RaporGorebilme;
    public boolean KullaniciKaydi;
    public boolean OncekiRaporlar;
    public boolean OncekiHesabiAcabilme;
    public boolean MasaAktar;
    public boolean MasaKilitAc;
    public boolean MasaBol;
    public boolean AdisyonYazdir;
    public float MaksimumIndirimOrani;

    /**
     * Example: if "Iade" is absent, KullaniciKodu through AlisIptal are filled, while Iade and all
     * fields read after it keep their defaults, including MaksimumIndirimOrani at 0. getBoolean
     * also accepts the strings "true" and "false".
     */
    public static KullaniciParametreleri Parse(String json) {
        KullaniciParametreleri sonuc = new KullaniciParametreleri();
        try {
            // Text that is not a JSON object throws here, before any field is set, so every
            // permission stays false.
            JSONObject jsonChildNode = new JSONObject(json);

            sonuc.KullaniciKodu = jsonChildNode.optString("KullaniciKodu");
            sonuc.Yetkili = jsonChildNode.getBoolean("Yetkili");
            sonuc.Satis = jsonChildNode.getBoolean("Satis");
            sonuc.SatisIptal = jsonChildNode.getBoolean("SatisIptal");
            sonuc.UrunIptal = jsonChildNode.getBoolean("UrunIptal");
            sonuc.Alis = jsonChildNode.getBoolean("Alis");
            sonuc.AlisIptal = jsonChildNode.getBoolean("AlisIptal");
            sonuc.Iade = jsonChildNode.getBoolean("Iade");
            sonuc.IadeIptal = jsonChildNode.getBoolean("IadeIptal");
            sonuc.Tahsilat = jsonChildNode.getBoolean("Tahsilat");
            sonuc.TahsilatIptal = jsonChildNode.getBoolean("TahsilatIptal");
            sonuc.Gider = jsonChildNode.getBoolean("Gider");
            sonuc.GiderIptal = jsonChildNode.getBoolean("GiderIptal");
            sonuc.NegatifSatis = jsonChildNode.getBoolean("NegatifSatis");
            sonuc.FiyataMudahale = jsonChildNode.getBoolean("FiyataMudahale");
            sonuc.Indirim = jsonChildNode.getBoolean("Indirim");
            sonuc.Ikram = jsonChildNode.getBoolean("Ikram");
            sonuc.TekrarYazdir = jsonChildNode.getBoolean("TekrarYazdir");
            sonuc.SeriOkuma = jsonChildNode.getBoolean("SeriOkuma");
            sonuc.Kurye = jsonChildNode.getBoolean("Kurye");
            sonuc.AdisyonOtoLogout = jsonChildNode.getBoolean("AdisyonOtoLogout");
            // KullaniciKaydi is read before RaporGorebilme, unlike the field order. The read
            // order, not the declaration order, decides which flags survive a missing key.
            sonuc.KullaniciKaydi = jsonChildNode.getBoolean("KullaniciKaydi");
            sonuc.RaporGorebilme = jsonChildNode.getBoolean("RaporGorebilme");
            sonuc.OncekiRaporlar = jsonChildNode.getBoolean("OncekiRaporlar");
            sonuc.OncekiHesabiAcabilme = jsonChildNode.getBoolean("OncekiHesabiAcabilme");
            sonuc.MasaAktar = jsonChildNode.getBoolean("MasaAktar");
            sonuc.MasaKilitAc = jsonChildNode.getBoolean("MasaKilitAc");
            sonuc.MasaBol = jsonChildNode.getBoolean("MasaBol");
            sonuc.AdisyonYazdir = jsonChildNode.getBoolean("AdisyonYazdir");
            // getDouble also accepts numeric strings. The value is narrowed to float, so, for
            // example, 12.5 stays exactly 12.5f.
            sonuc.MaksimumIndirimOrani = (float) jsonChildNode.getDouble("MaksimumIndirimOrani");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }
}
