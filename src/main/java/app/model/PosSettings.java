/*
 * Holds ticket settings: unit codes for half, one-and-a-half and double portions with their price
 * ratios, decimal places for prices and quantities, and display flags. parse fills an instance
 * from a JSON object, writing over the constructor defaults.
 */
package app.model;

import org.json.JSONObject;

/**
 * Adisyon ayarları.
 */
public final class PosSettings {
    public String halfUnitCode;
    public float halfPriceRatio;
    public String oneAndHalfUnitCode;
    public float oneAndHalfPriceRatio;
    public String doubleUnitCode;
    public float doublePriceRatio;
    public int checkPriceDecimals;
    public int checkQuantityDecimals;
    public boolean showTopSellers;
    public boolean checkAllTables;
    public boolean limitPersonnel;
    public boolean latestAddedOnTop;


    public PosSettings() {
        halfUnitCode = "";
        oneAndHalfUnitCode = "";
        doubleUnitCode = "";
        halfPriceRatio = 0.5f;
        oneAndHalfPriceRatio = 1.5f;
        doublePriceRatio = 2f;
        checkPriceDecimals = 2;
        checkQuantityDecimals = 3;
        showTopSellers = false;
        checkAllTables = false;
        limitPersonnel = false;
        latestAddedOnTop = false;
    }

    public static PosSettings parse(String jsonText) {
        PosSettings posSettings = null;
        try {
            JSONObject jObject = new JSONObject(jsonText);
            // The instance exists before the required keys are read. So a missing ratio, decimal
            // count, EnCokSatanlarGoster or AdisyonTumMasalar returns a partly filled object:
            // fields set before the failing key hold parsed values, and later ones keep their
            // constructor defaults. Only input that cannot be parsed as a JSON object yields null.
            posSettings = new PosSettings();
            // optString turns a missing unit code into an empty string, the same as the default.
            posSettings.halfUnitCode = jObject.optString("AdsYarimBirimKodu");
            posSettings.doubleUnitCode = jObject.optString("AdsDubleBirimKodu");
            posSettings.oneAndHalfUnitCode = jObject.optString("AdsBucukBirimKodu");
            posSettings.halfPriceRatio = (float) jObject.getDouble("AdsYarimFiyatOrani");
            posSettings.oneAndHalfPriceRatio = (float) jObject.getDouble("AdsBucukFiyatOrani");
            posSettings.doublePriceRatio = (float) jObject.getDouble("AdsDubleFiyatOrani");
            posSettings.checkPriceDecimals = jObject.getInt("AdisyonFiyatOndalik");
            posSettings.checkQuantityDecimals = jObject.getInt("AdisyonMiktarOndalik");
            posSettings.showTopSellers = jObject.getBoolean("EnCokSatanlarGoster");
            posSettings.checkAllTables = jObject.getBoolean("AdisyonTumMasalar");
            posSettings.limitPersonnel = jObject.optBoolean("PersonelSinirlamasi");
            posSettings.latestAddedOnTop = jObject.optBoolean("SonEklenenEnUstte");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posSettings;
    }
}
