/*
 * Holds one detail row of a payment, with its ID, quantity and total. parse turns a JSON array
 * into such rows and is called by Odeme.Parse for each payment's Detay text.
 */
package tr.com.torratra.bistro.Tables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdemeDetay {
    public int ID;
    public float Miktar;
    public float GenelToplam;

    public OdemeDetay(int id, float miktar, float genelToplam) {
        this.ID = id;
        this.Miktar = miktar;
        this.GenelToplam = genelToplam;
    }

    /**
     * A missing ID gives 0. Miktar and GenelToplam must hold numeric text, or Float.parseFloat
     * throws an uncaught NumberFormatException.
     */
    public static List<OdemeDetay> parse(String json) {
        List<OdemeDetay> sonuc = new ArrayList<OdemeDetay>();
        try {
            // An empty Detay, which optString returns when the key is missing, throws here and
            // gives an empty list. A JSONException later keeps the rows read before it.
            JSONArray jsonResponse = new JSONArray(json);

            int lengthJsonArr = jsonResponse.length();
            for (int i = 0; i < lengthJsonArr; i++) {
                JSONObject jsonChildNode = jsonResponse.getJSONObject(i);

                int id = jsonChildNode.optInt("ID");
                float miktar = Float.parseFloat(jsonChildNode.optString("Miktar"));
                float genelToplam = Float.parseFloat(jsonChildNode.optString("GenelToplam"));
                sonuc.add(new OdemeDetay(id, miktar, genelToplam));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return sonuc;
    }
}
