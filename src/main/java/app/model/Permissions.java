/*
 * Turns a user's Parametreler JSON object into seven permission flags: authorization, product
 * cancel, collection, complimentary items, table transfer, table unlock and receipt printing.
 * Every key is read with getBoolean in a fixed order. Keys outside those seven are read into
 * locals and not stored.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Permissions {
    public boolean authorized;
    public boolean productCancel;
    public boolean collection;
    public boolean complimentary;
    public boolean tableTransfer;
    public boolean tableUnlock;
    public boolean printReceipt;

    public static Permissions fromJson(String s)
    {
        Permissions p = new Permissions();
        try
        {
            // getBoolean throws for a missing or non-boolean key, so parsing stops there. For
            // example, if Tahsilat is missing, authorized and productCancel are set, but
            // collection and every later flag stay false. The partly filled object is still
            // returned.
            JSONObject jsonData = new JSONObject(s);
            String userCode = jsonData.optString("KullaniciKodu");
            p.authorized = jsonData.getBoolean("Yetkili");
            boolean Satis = jsonData.getBoolean("Satis");
            boolean SatisIptal = jsonData.getBoolean("SatisIptal");
            p.productCancel = jsonData.getBoolean("UrunIptal");
            boolean Alis = jsonData.getBoolean("Alis");
            boolean AlisIptal = jsonData.getBoolean("AlisIptal");
            boolean Iade = jsonData.getBoolean("Iade");
            boolean IadeIptal = jsonData.getBoolean("IadeIptal");
            p.collection = jsonData.getBoolean("Tahsilat");
            boolean TahsilatIptal = jsonData.getBoolean("TahsilatIptal");
            boolean Gider = jsonData.getBoolean("Gider");
            boolean GiderIptal = jsonData.getBoolean("GiderIptal");
            boolean NegatifSatis = jsonData.getBoolean("NegatifSatis");
            boolean FiyataMudahale = jsonData.getBoolean("FiyataMudahale");
            boolean Indirim = jsonData.getBoolean("Indirim");
            p.complimentary = jsonData.getBoolean("Ikram");
            boolean TekrarYazdir = jsonData.getBoolean("TekrarYazdir");
            boolean SeriOkuma = jsonData.getBoolean("SeriOkuma");
            boolean Kurye = jsonData.getBoolean("Kurye");
            boolean AdisyonOtoLogout = jsonData.getBoolean("AdisyonOtoLogout");
            boolean KullaniciKaydi = jsonData.getBoolean("KullaniciKaydi");
            boolean RaporGorebilme = jsonData.getBoolean("RaporGorebilme");
            boolean OncekiRaporlar = jsonData.getBoolean("OncekiRaporlar");
            boolean OncekiHesabiAcabilme = jsonData.getBoolean("OncekiHesabiAcabilme");
            p.tableTransfer = jsonData.getBoolean("MasaAktar");
            p.tableUnlock = jsonData.getBoolean("MasaKilitAc");
            boolean MasaBol = jsonData.getBoolean("MasaBol");
            p.printReceipt = jsonData.getBoolean("AdisyonYazdir");
            // A missing or non-numeric MaksimumIndirimOrani also throws, but by then all seven
            // stored flags are already set.
            double IndirimOrani = jsonData.getDouble("MaksimumIndirimOrani");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return p;
    }
}
