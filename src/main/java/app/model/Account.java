/*
 * Holds one customer account record and builds lists of them either from the local Cari table or
 * from a JSON array sent by the server. search matches text against the two titles and the account
 * code in SQLite, reading each column by name into the full constructor. parseList maps the same
 * field names out of JSON straight into the fields. toString gives the code and titles as display
 * text.
 */
package app.model;

import stockdb.StockDatabase;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Account implements Serializable {
    public int id;
    public String accountCode;
    public String barcode;
    public String type;
    public String title;
    public String title2;
    public String taxOffice;
    public String taxNumber;
    public String nationalId;
    public String address;
    public String phone;
    public String fax;
    public String mobilePhone;
    public String province;
    public String district;
    public String country;
    public String postalCode;
    public boolean eInvoice;

    public static ArrayList search(String s)
    {
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try
        {
            // The text is wrapped in % for each of the three columns, so "ab" matches any title,
            // second title or code that contains ab, and at most 50 rows come back. Passing s as a
            // bound argument keeps its quotes out of the SQL text.
            cursor = StockDatabase.database.rawQuery("SELECT * FROM Cari WHERE Unvan LIKE ? OR Unvan2 LIKE ? OR CariKodu LIKE ? LIMIT 50", new String[] { "%" + s + "%", "%" + s + "%", "%" + s + "%" });
            // moveToFirst is false when nothing matches, which leaves the list empty. EFatura maps
            // to true only when the column holds exactly 1.
            if (cursor.moveToFirst())
                do
                    result.add(new Account(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("CariKodu")), cursor.getString(cursor.getColumnIndex("Barkod")), cursor.getString(cursor.getColumnIndex("Tipi")), cursor.getString(cursor.getColumnIndex("Unvan")), cursor.getString(cursor.getColumnIndex("Unvan2")), cursor.getString(cursor.getColumnIndex("VergiDairesi")), cursor.getString(cursor.getColumnIndex("VergiNo")), cursor.getString(cursor.getColumnIndex("TCKimlikNo")), cursor.getString(cursor.getColumnIndex("Adres")), cursor.getString(cursor.getColumnIndex("Telefon")), cursor.getString(cursor.getColumnIndex("Faks")), cursor.getString(cursor.getColumnIndex("CepTelefon")), cursor.getString(cursor.getColumnIndex("Il")), cursor.getString(cursor.getColumnIndex("Ilce")), cursor.getString(cursor.getColumnIndex("Ulke")), cursor.getString(cursor.getColumnIndex("PostaKodu")), cursor.getInt(cursor.getColumnIndex("EFatura")) == 1));
                while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            // Any failure, such as a missing Cari table or column, is logged, and the accounts
            // read before it are returned.
            Log.e("Cari.Ara", e.getMessage());
        }
        finally
        {
            // The cursor is closed on every path, and the null check covers a query that threw
            // before returning a cursor.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static ArrayList parseList(String s)
    {
        ArrayList result = new ArrayList();
        try
        {
            // Missing keys give 0 or "" through the opt getters instead of an error. Only text
            // that is not a JSON array, or an element that is not an object, ends the loop, which
            // keeps the accounts parsed before it.
            JSONArray jsonarray = new JSONArray(s);
            int i = 0;
            while (i < jsonarray.length())
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                Account account = new Account();
                account.id = jsonobject.optInt("ID");
                account.accountCode = jsonobject.optString("CariKodu");
                account.barcode = jsonobject.optString("Barkod");
                account.type = jsonobject.optString("Tipi");
                account.title = jsonobject.optString("Unvan");
                account.title2 = jsonobject.optString("Unvan2");
                account.taxOffice = jsonobject.optString("VergiDairesi");
                account.taxNumber = jsonobject.optString("VergiNo");
                account.nationalId = jsonobject.optString("TCKimlikNo");
                account.address = jsonobject.optString("Adres");
                account.phone = jsonobject.optString("Telefon");
                account.fax = jsonobject.optString("Faks");
                account.mobilePhone = jsonobject.optString("CepTelefon");
                account.province = jsonobject.optString("Il");
                account.district = jsonobject.optString("Ilce");
                account.country = jsonobject.optString("Ulke");
                account.postalCode = jsonobject.optString("PostaKodu");
                // optBoolean also accepts the strings "true" and "false"; any other value gives
                // false.
                account.eInvoice = jsonobject.optBoolean("EFatura");
                result.add(account);
                i++;
            }
        }
        catch (JSONException e)
        {
            Log.e("Cari.Parse", e.getMessage());
        }
        return result;
    }

    public Account()
    {

    }

    public Account(int ID, String CariKodu, String Barkod, String Tipi, String Unvan, String Unvan2, String VergiDaire, String VergiNo, String TCKimlikNo, String Adres, String Telefon, String Faks, String CepTelefon, String Il, String Ilce, String Ulke, String Posta, boolean EFatura)
    {
        id = ID;
        accountCode = CariKodu;
        barcode = Barkod;
        type = Tipi;
        title = Unvan;
        title2 = Unvan2;
        taxOffice = VergiDaire;
        taxNumber = VergiNo;
        nationalId = TCKimlikNo;
        address = Adres;
        phone = Telefon;
        fax = Faks;
        mobilePhone = CepTelefon;
        province = Il;
        district = Ilce;
        country = Ulke;
        postalCode = Posta;
        eInvoice = EFatura;
    }

    @Override
    public final String toString()
    {
        // For code 120, title "Main" and an empty title2, the text is "[120] - Main " with a
        // trailing space, and null fields print as null.
        return "[" + accountCode + "] - " + title + " " + title2;
    }
}
