/*
 * Holds program settings, starting from the defaults set in the constructor, and Parse overwrites
 * them from the text of a JSON object. Parse returns null when the text is not a JSON object. If a
 * later key is missing or has the wrong type, Parse returns the object with the fields before that
 * key filled and the rest left at their defaults.
 */
package tr.com.torratra.bistro.Tables;

import org.json.JSONObject;

public class ProgramParametreleri {
    public String AdsYarimBirimKodu;
    public String AdsBucukBirimKodu;
    public String AdsDubleBirimKodu;
    public float AdsYarimFiyatOrani;
    public float AdsBucukFiyatOrani;
    public float AdsDubleFiyatOrani;
    public int AdsFiyatOndalik;
    public int AdsMiktarOndalik;
    public boolean EnCokSatanlarGoster;
    public boolean AdisyonTumMasalar;

    /**
     * The ratios start at 0.5, 1.5 and 2, and the decimal counts start at 2 for price and 3 for
     * quantity; Parse replaces each value it reaches.
     */
    public ProgramParametreleri() {
        AdsYarimBirimKodu = "";
        AdsBucukBirimKodu = "";
        AdsDubleBirimKodu = "";
        AdsYarimFiyatOrani = 0.5F;
        AdsBucukFiyatOrani = 1.5F;
        AdsDubleFiyatOrani = 2F;
        AdsFiyatOndalik = 2;
        AdsMiktarOndalik = 3;
        EnCokSatanlarGoster = false;
        AdisyonTumMasalar = false;
    }

    public static ProgramParametreleri Parse(String data){
        ProgramParametreleri sonuc = null;
        try {
            JSONObject jsonData = new JSONObject(data);
            sonuc = new ProgramParametreleri();
            // Missing unit codes become "" through optString, while the ratio, decimal and flag
            // keys below use get* and throw when absent.
            sonuc.AdsYarimBirimKodu = jsonData.optString("AdsYarimBirimKodu");
            sonuc.AdsDubleBirimKodu = jsonData.optString("AdsDubleBirimKodu");
            sonuc.AdsBucukBirimKodu = jsonData.optString("AdsBucukBirimKodu");
            sonuc.AdsYarimFiyatOrani = (float)jsonData.getDouble("AdsYarimFiyatOrani");
            sonuc.AdsBucukFiyatOrani = (float)jsonData.getDouble("AdsBucukFiyatOrani");
            sonuc.AdsDubleFiyatOrani = (float)jsonData.getDouble("AdsDubleFiyatOrani");
            // The JSON keys here are AdisyonFiyatOndalik and AdisyonMiktarOndalik, not the
            // Ads-prefixed field names.
            sonuc.AdsFiyatOndalik = jsonData.getInt("AdisyonFiyatOndalik");
            sonuc.AdsMiktarOndalik = jsonData.getInt("AdisyonMiktarOndalik");
            sonuc.EnCokSatanlarGoster = jsonData.getBoolean("EnCokSatanlarGoster");
            sonuc.AdisyonTumMasalar = jsonData.getBoolean("AdisyonTumMasalar");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return sonuc;
    }
}
