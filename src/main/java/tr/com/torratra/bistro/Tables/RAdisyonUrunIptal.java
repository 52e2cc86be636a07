/*
 * Carries a reply made of Success, Refresh and Message, and Parse builds it from the text of a
 * JSON object. toString yields Message.
 */
package tr.com.torratra.bistro.Tables;

import org.json.JSONException;
import org.json.JSONObject;

public class RAdisyonUrunIptal {
    public boolean Success;
    public boolean Refresh;
    public String Message;

    public RAdisyonUrunIptal() {
        Success = false;
        Refresh = false;
        Message = "";
    }

    public RAdisyonUrunIptal(boolean success, boolean refresh, String message) {
        this.Success = success;
        this.Refresh = refresh;
        this.Message = message;
    }


    @Override
    public String toString() {
        return Message;
    }

    /**
     * Invalid JSON gives null. A missing or mistyped key gives an object in which that field and
     * the ones read after it keep the defaults false, false and "".
     */
    public static RAdisyonUrunIptal Parse(String data) {
        RAdisyonUrunIptal sonuc = null;
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            sonuc = new RAdisyonUrunIptal();
            sonuc.Success = obj.getBoolean("Success");
            sonuc.Refresh = obj.getBoolean("Refresh");
            sonuc.Message = obj.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }
}
