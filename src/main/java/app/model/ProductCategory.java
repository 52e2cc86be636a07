/*
 * Builds display categories from a JSON array, each with its code, name, parent code, order,
 * background color and picture. The picture comes from the Base64 Resim text, or from the
 * masamusait drawable when that text is empty.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class ProductCategory {
    public final int id;
    public final String categoryCode;
    public final String name;
    public final String parentCode;
    public final int order;
    public final int backgroundColor;
    public final Bitmap image;

    public static ArrayList parseList(String s)
    {
        ArrayList result = new ArrayList();
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            int i = 0;
            int j = jsonarray.length();
            while (i < j)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // getInt and getBoolean throw for a missing or mistyped ID, SiraNo, Aktif or
                // Terminal. That ends the loop and returns the categories built before that
                // element.
                int id = jsonobject.getInt("ID");
                String categoryCode = jsonobject.optString("KategoriKodu").toString();
                String name = jsonobject.optString("KategoriAdi").toString();
                String parentCode = jsonobject.optString("UstKategoriKodu").toString();
                String printerName = jsonobject.optString("YaziciAdi").toString();
                String warehouse = jsonobject.optString("DepoKodu").toString();
                int backgroundColor = 0;
                int order = jsonobject.getInt("SiraNo");
                boolean active = jsonobject.getBoolean("Aktif");
                boolean terminal = jsonobject.getBoolean("Terminal");
                String base64 = jsonobject.optString("Resim");
                try
                {
                    // A missing ArkaPlan is caught here and leaves backgroundColor at 0 instead of
                    // ending the loop.
                    backgroundColor = jsonobject.getInt("ArkaPlan");
                }
                catch (Exception e) { }
                // The default picture is decoded again for every element through
                // Program.appContext, which must be set before parsing.
                Bitmap image = BitmapFactory.decodeResource(Program.appContext.getResources(), R.drawable.masamusait);
                if (!base64.equals(""))
                {
                    // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException,
                    // which the JSONException handler does not catch. Bytes that are not an image
                    // make decodeByteArray return null.
                    byte stream[] = Base64.decode(base64, 0);
                    image = BitmapFactory.decodeByteArray(stream, 0, stream.length);
                }
                result.add(new ProductCategory(id, categoryCode, name, parentCode, order, backgroundColor, image));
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
        return name;
    }

    public ProductCategory(int id, String KategoriKodu, String KategoriAdi, String UstKategoriKodu, int SiraNo, int ArkaPlan, Bitmap Resim)
    {
        this.id = id;
        this.categoryCode = KategoriKodu;
        this.name = KategoriAdi;
        this.parentCode = UstKategoriKodu;
        this.order = SiraNo;
        this.backgroundColor = ArkaPlan;
        this.image = Resim;
    }
}
