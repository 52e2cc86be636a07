/*
 * Carries a Success flag and a Message, and Parse builds them from the text of a JSON object.
 * toString yields Message.
 */
package tr.com.torratra.bistro.Tables;

import org.json.JSONException;
import org.json.JSONObject;

public class SiparisResponse {
    public boolean Success;
    public String Message;

    public SiparisResponse() {
        Success = false;
        Message = "";
    }

    public SiparisResponse(boolean success, String message) {
        this.Success = success;
        this.Message = message;
    }


    @Override
    public String toString() {
        return Message;
    }

    /**
     * Invalid JSON gives null. A missing Success or Message key gives an object in which that
     * field and the one after it keep false and "".
     */
    public static SiparisResponse Parse(String data) {
        SiparisResponse sonuc = null;
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            sonuc = new SiparisResponse();
            sonuc.Success = obj.getBoolean("Success");
            sonuc.Message = obj.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sonuc;
    }
}
