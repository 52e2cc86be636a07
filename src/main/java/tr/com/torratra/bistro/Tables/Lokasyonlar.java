/*
 * Holds a location's code and name and turns a JSON array of objects into a list of them. toString
 * returns the name for display.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lokasyonlar {
    public String Kodu;
    public String Adi;

    @Override
    public String toString() {
        return Adi;
    }

    /**
     * A missing Kodu or Adi becomes "". A malformed element keeps the locations read before it,
     * and input that is not a JSON array gives an empty list.
     */
    public static List<Lokasyonlar> Parse(String json) {
        List<Lokasyonlar> sonuc = new ArrayList<Lokasyonlar>();
        try {
            JSONArray jsonResponse = new JSONArray(json);
            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);

                String kodu = jsonChildNode.optString("Kodu").toString();
                String adi = jsonChildNode.optString("Adi").toString();

                sonuc.add(new Lokasyonlar(kodu, adi));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }

    public Lokasyonlar(String kodu, String adi) {
        this.Kodu = kodu;
        this.Adi = adi;
    }
}
