package app.model;

import org.json.JSONObject;

/**
 * Session of the logged-in user, built from the login response.
 */
public final class UserSession {
    public Permissions permissions;
    public String firmCurrency;
    public String userCode;
    public String name;
    public String warehouseCode;
    public String sessionId;
    public Boolean active;

    public static UserSession fromJson(String s)
    {
        UserSession result;
        // Null when s is not a JSON object, or when an active user's reply lacks SessionID or
        // Parametreler. Any other failure returns a partly filled session: fields read before the
        // failure keep their values, and the rest keep the constructor defaults.
        result = null;
        try
        {
            JSONObject jsonData = new JSONObject(s);
            result = new UserSession();
            String firmCode = jsonData.optString("FirmaKodu");
            result.userCode = jsonData.optString("KullaniciKodu");
            result.name = jsonData.optString("Adi");
            String password = jsonData.optString("Sifre");
            result.warehouseCode = jsonData.optString("DepoKodu");
            result.active = jsonData.getBoolean("Aktif");
            result.sessionId = jsonData.getString("SessionID");
            String SPparams = jsonData.getString("Parametreler");
            result.permissions = Permissions.fromJson(SPparams);
            // A missing Firma yields "", which cannot be parsed as JSON, so firmCurrency stays "".
            String firmData = jsonData.optString("Firma");
            JSONObject firmJO = new JSONObject(firmData);
            result.firmCurrency = firmJO.optString("DovizTipi");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (result != null && result.active && result.permissions == null)
                result = null;
        }
        return result;

    }

    public UserSession()
    {
        firmCurrency = "";
        userCode = "";
        name = "";
        // The default warehouse code is "0", not empty.
        warehouseCode = "0";
        sessionId = "";
        active = false;
    }

    @Override
    public final String toString()
    {
        return name;
    }
}
