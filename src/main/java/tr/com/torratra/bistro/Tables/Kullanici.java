package tr.com.torratra.bistro.Tables;

import org.json.JSONObject;

/**
 * Logged-in user; fields keep these defaults until Parse fills them.
 */
public class Kullanici {
    public String FirmaKodu = "";
    public String DovizTipi = "";
    public String KullaniciKodu = "";
    public String KullaniciAdi = "";
    public String Sifre = "";
    public String DepoKodu = "0";
    public String SessionID = "";
    public Boolean Aktif = false;

    public KullaniciParametreleri Parametreler;

  @Override
  public String toString() {
    return KullaniciAdi;
  }

    public static Kullanici Parse(String json) {
        // Null if the response is not a JSON object, or if an active user's reply lacks SessionID
        // or Parametreler.
        Kullanici k = null;

        try {
            JSONObject jsonData = new JSONObject(json);

            // From here a failure keeps the fields already set, so a missing Firma leaves DovizTipi
            // "". An active user left without Parametreler gives null; a suspended user or wrong
            // credentials send none and are kept.
            k = new Kullanici();
            k.FirmaKodu = jsonData.optString("FirmaKodu");
            k.KullaniciKodu = jsonData.optString("KullaniciKodu");
            k.KullaniciAdi = jsonData.optString("Adi");
            k.Sifre = jsonData.optString("Sifre");
            k.DepoKodu = jsonData.optString("DepoKodu");
            k.Aktif = jsonData.getBoolean("Aktif");
            k.SessionID = jsonData.getString("SessionID");
            // Parametreler and Firma are nested objects, read as text and parsed again.
            String params = jsonData.getString("Parametreler");
            k.Parametreler = KullaniciParametreleri.Parse(params);

            String firma = jsonData.optString("Firma");
            // A missing Firma gives "", which throws here and leaves DovizTipi empty.
            JSONObject firmaObj = new JSONObject(firma);

            k.DovizTipi = firmaObj.optString("DovizTipi");
        } catch (Exception ex) {
            ex.printStackTrace();
            if (k != null && k.Aktif && k.Parametreler == null)
                k = null;
        }

        return k;
    }
}
