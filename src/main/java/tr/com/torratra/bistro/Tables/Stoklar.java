/*
 * Turns a JSON array into Stoklar objects, one per element in array order. Parse reads each
 * element's keys and passes them to the constructor, which stores them in public fields. Some keys
 * differ from the field names: "StokKodu" fills Kodu, "StokAdi" fills Adi and "SatisKdv" fills
 * KdvOrani. toString returns only Adi.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stoklar {

    public String Kodu;
    public String Adi;
    public String Barkod;
    public String KategoriKodu;
    public Float Fiyat=0F;
    public Float KdvOrani=0F;
    public String BirimKodu;
    public String FiyatBirimKodu;
    public Boolean FiyatGirilecek=false;
    public int SiraNo =0;
    public boolean EnCokSatanlar=false;

    public Stoklar(String Kod,String Ad,String barkod,String Kategori,float Price,String Birim,String FiyatBirim,float kdvOrani,int siraNo,boolean fiyatGirilecek,boolean enCokSatanlar){
        this.Kodu = Kod;
        this.Adi = Ad;
        this.Fiyat = Price;
        this.KdvOrani = kdvOrani;
        this.BirimKodu = Birim;
        this.Barkod=barkod;
        this.FiyatBirimKodu=FiyatBirim;
        this.FiyatGirilecek = fiyatGirilecek;
        this.EnCokSatanlar=enCokSatanlar;
        this.KategoriKodu=Kategori;
        this.SiraNo = siraNo;
    }

    @Override
    public String toString()
    {
        return this.Adi;
    }

    /**
     * The result is never null. A JSONException from the array text or from a non-object element
     * is printed, and the objects built before it are returned.
     */
    public static List<Stoklar> Parse(String json){

        List<Stoklar> sonuc	= new ArrayList<Stoklar>();

        try {

            JSONArray	jsonResponse = new JSONArray(json);
            int lengthJsonArr = jsonResponse.length();

            for(int i=0; i < lengthJsonArr; i++) {

                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                String kod	= jsonChildNode.optString("StokKodu").toString();
                String adi	= jsonChildNode.optString("StokAdi").toString();
                String barcode 	= jsonChildNode.optString("Barkod").toString();
                // Fiyat and SatisKdv are read as strings and then parsed, so a number such as 8
                // comes back as "8" and becomes 8.0. An absent key gives "", and Float.parseFloat
                // then throws NumberFormatException. That exception is not caught here, so it
                // reaches the caller and no list is returned.
                float price	= Float.parseFloat(jsonChildNode.optString("Fiyat"));
                float kdvorani= Float.parseFloat(jsonChildNode.optString("SatisKdv"));
                String fiyatBirim = jsonChildNode.optString("FiyatBirimKodu").toString();
                String birim = jsonChildNode.optString("BirimKodu").toString();
                String KategoriKodu = jsonChildNode.optString("KategoriKodu").toString();
                // The two flags are false when their key is absent, and SiraNo is 0 when its key
                // is absent.
                boolean FiyatGir = jsonChildNode.optBoolean("FiyatGirilecek");
                boolean EnCok = jsonChildNode.optBoolean("EnCokSatanlar");
                int SiraNo = jsonChildNode.optInt("SiraNo");

                sonuc.add (new Stoklar(kod,adi,barcode,KategoriKodu, price,birim,fiyatBirim,kdvorani,SiraNo,FiyatGir,EnCok));
            } // End Loop


        } catch (JSONException e) {

            e.printStackTrace();
        }

        return sonuc;
    }
}
