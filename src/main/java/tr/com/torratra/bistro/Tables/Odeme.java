/*
 * Represents one payment line with its type, credit and debit amounts and detail rows. Parse reads
 * the lines from the "data" array inside a JSON object and hands each "Detay" text to
 * OdemeDetay.parse.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Odeme {
    public UUID ID;
    public String OdemeTipi;
    public float Alacak;
    public float Borc;
    public List<OdemeDetay> Detay;

    /**
     * This constructor starts with an empty detail list that can be added to. The other one stores
     * the list it is given, as passed.
     */
    public Odeme(UUID id, String odemeTipi, float alacak, float borc) {
        this.ID = id;
        this.OdemeTipi = odemeTipi;
        this.Alacak = alacak;
        this.Borc = borc;
        this.Detay = new ArrayList<OdemeDetay>();
    }

    public Odeme(UUID id, String odemeTipi, float alacak, float borc, List<OdemeDetay> detay) {
        this.ID = id;
        this.OdemeTipi = odemeTipi;
        this.Alacak = alacak;
        this.Borc = borc;
        this.Detay = detay;
    }

    public static List<Odeme> Parse(String json) {
        List<Odeme> sonuc = new ArrayList<Odeme>();
        try {
            JSONObject obj = new JSONObject(json);
            // When "data" is missing, optString gives "", the JSONArray constructor throws, and
            // Parse returns an empty list.
            JSONArray jsonResponse = new JSONArray(obj.optString("data"));

            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);

                UUID id = UUID.fromString("00000000-0000-0000-0000-000000000000");
                try {
                    // An ID that is missing or not in UUID form keeps the value set on the line
                    // above.
                    id = UUID.fromString(jsonChildNode.optString("ID"));
                } catch (Exception ex) {
                }
                String tip = jsonChildNode.optString("OdemeTipi");
                // Alacak and Borc must be numeric: a missing key gives "", and Float.parseFloat
                // throws NumberFormatException, which is not caught here. For example, "12.5"
                // gives 12.5f.
                float alacak = Float.parseFloat(jsonChildNode.optString("Alacak"));
                float borc = Float.parseFloat(jsonChildNode.optString("Borc"));
                List<OdemeDetay> detay = OdemeDetay.parse(jsonChildNode.optString("Detay"));
                sonuc.add(new Odeme(id, tip, alacak, borc, detay));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }
}
