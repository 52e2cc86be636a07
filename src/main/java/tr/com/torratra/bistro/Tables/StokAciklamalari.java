/*
 * Turns a JSON array into StokAciklamalari records, one per element in array order, by copying
 * each element's keys into the matching public fields. Parse does the reading and the constructor
 * only stores what it is given.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StokAciklamalari {

    public int ID=0;
    public String StokKodu;
    public String KategoriKodu;
    public String Aciklama="";
    public String Tipi="";
    public String BilesenStokKodu="";
    public String BilesenBirimKodu="";
    public float BilesenMiktar=0;
    public float BilesenFiyat=0;
    public float KdvOrani=0;
    public int SiraNo = 0;

    public StokAciklamalari (int id,String stokKodu,String kategoriKodu,String aciklama,String tipi,String bilesenStokKodu,String bilesenBirimKodu,
                             float bilesenMiktar,float bilesenFiyat,float kdvOrani,int siraNo){
        this.ID = id;
        this.StokKodu = stokKodu;
        this.KategoriKodu = kategoriKodu;
        this.Aciklama = aciklama;
        this.Tipi = tipi;
        this.BilesenStokKodu = bilesenStokKodu;
        this.BilesenBirimKodu = bilesenBirimKodu;
        this.BilesenMiktar  = bilesenMiktar;
        this.BilesenFiyat = bilesenFiyat;
        this.KdvOrani = kdvOrani;
        this.SiraNo = siraNo;
    }

    /**
     * The result is never null. A JSONException (text that is not an array, or an element missing
     * a required key) is printed and stops the loop, so the caller gets the records built before
     * the failing element, or an empty list.
     */
    public static List<StokAciklamalari> Parse (String json){
        List<StokAciklamalari> sonuc = new ArrayList<StokAciklamalari>();

        try {
            JSONArray	jsonResponse = new JSONArray(json);
            int lengthJsonArr = jsonResponse.length();

            for(int i=0; i < lengthJsonArr; i++) {

                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);
                // ID and the three float amounts use get accessors, so a missing or non-numeric
                // value throws and ends parsing. The text fields use optString and become an empty
                // string when their key is absent.
                int id	= jsonChildNode.getInt("ID");
                String StokKodu 	= jsonChildNode.optString("StokKodu").toString();
                String Aciklama 	= jsonChildNode.optString("Aciklama").toString();
                String Tipi 	= jsonChildNode.optString("Tipi").toString();
                String BilesenStokKodu 	= jsonChildNode.optString("BilesenStokKodu");
                String BilesenBirimKodu 	= jsonChildNode.optString("BilesenBirimKodu");
                String KategoriKodu 	= jsonChildNode.optString("KategoriKodu");
                // Values are read as double and narrowed to float, so precision is lost; 0.1 is
                // stored as the nearest float.
                float BilesenMiktar 	= (float)jsonChildNode.getDouble("BilesenMiktar");
                float BilesenFiyat 	= (float)jsonChildNode.getDouble("BilesenFiyat");
                float KdvOrani 	= (float)jsonChildNode.getDouble("KdvOrani");
                // SiraNo is filled from the key "Sira", not "SiraNo", and is 0 when the key is
                // absent or not numeric.
                int SiraNo = jsonChildNode.optInt("Sira");

                sonuc.add(new StokAciklamalari(id,StokKodu,KategoriKodu,Aciklama,Tipi,BilesenStokKodu,BilesenBirimKodu,BilesenMiktar,BilesenFiyat,KdvOrani,SiraNo));

            } // End Loop


        } catch (JSONException e) {

            e.printStackTrace();
        }


        return sonuc;

    }

}
