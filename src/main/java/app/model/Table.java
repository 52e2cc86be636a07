/*
 * Parses the server's table list into Table objects. Each holds the table's code, names, location,
 * account, status, last receipt number, covers, opening time, balance, and the staff and device
 * using it. Each JSON field is read leniently, with defaults for missing values. toString shows
 * the alias when one is set, and the name otherwise.
 */
package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Table {
    public final String code;
    public String name;
    public String alias;
    public String locationCode;
    public String accountCode;
    public int status;
    public int lastReceiptNo;
    public int covers;
    public Date openedAt;
    public float balance;
    public String staffCode;
    public String deviceId;

    public static ArrayList parseList(String s)
    {
        ArrayList result = new ArrayList();
        try
        {
            // Text that is not a JSON array prints the stack trace and yields the tables built
            // before the failure.
            JSONArray jsonarray = new JSONArray(s);
            int i = 0;
            int j = jsonarray.length();
            while (i < j)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String code = jsonobject.optString("Kodu");
                String name = jsonobject.optString("Adi");
                String alias = jsonobject.optString("Alias");
                String locationCode = jsonobject.optString("LokasyonKodu");
                String accountCode = jsonobject.optString("CariKodu");
                String staffCode = jsonobject.optString("PersonelKodu");
                String deviceId = jsonobject.optString("KullananCihazID");
                // Durum, SonFisNo and Kuver may arrive as strings; a missing or non-numeric value
                // gives 0.
                int status = jsonobject.optInt("Durum");
                int lastReceiptNo = jsonobject.optInt("SonFisNo");
                int covers = jsonobject.optInt("Kuver");
                // A new formatter is made for each element. AcilisTarihi must match year-month-day
                // hour:minute:second; an empty or differently shaped value gives the current time
                // instead of null.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("tr-TR"));
                String openedAtStr = jsonobject.optString("AcilisTarihi");
                Date openedAt = null;
                try
                {
                    openedAt = simpledateformat.parse(openedAtStr);
                }
                catch (ParseException parseexception)
                {
                    openedAt = new Date();
                }
                // A comma decimal separator is read as a dot, and an empty or missing HesapTutar
                // gives 0.
                String balanceText = jsonobject.optString("HesapTutar").replace(',', '.');
                // For "12,50", the text becomes "12.50" and balance becomes 12.5. Text that is
                // still not a number throws NumberFormatException, which the JSONException handler
                // does not catch.
                float balance = balanceText.equals("") ? 0 : Float.parseFloat(balanceText);
                result.add(new Table(code, name, alias, locationCode, accountCode, status, lastReceiptNo, covers, openedAt, balance, staffCode, deviceId));
                i++;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return result;
    }

    @Override
    public final String toString()
    {
        // A null alias would throw here; parseList fills it from optString.
        if (!alias.equals(""))
            return alias;
        else
            return name;
    }

    public Table(String Kodu, String Adi, String Alias, String LokasyonKodu, String CariKodu, int Durum, int SonFisNo, int Kuver, Date AcilisTarihi,
          float HesapTutar, String PersonelKodu, String KullananCihazID)
    {
        code = Kodu;
        name = Adi;
        alias = Alias;
        locationCode = LokasyonKodu;
        accountCode = CariKodu;
        status = Durum;
        lastReceiptNo = SonFisNo;
        covers = Kuver;
        openedAt = AcilisTarihi;
        balance = HesapTutar;
        staffCode = PersonelKodu;
        deviceId = KullananCihazID;
    }
}
