/*
 * Parses a JSON array into stock group entries, each linking a group stock code to a member stock
 * code with a short name, attribute and order. toString joins short name and attribute, so "Latte"
 * and "Large" show as "Latte - Large".
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StockGroup {
    public final int id;
    public final String groupCode;
    public final String stockCode;
    public final String shortName;
    public final String attribute;
    public final int order;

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
                // Only ID is required. A missing ID ends the loop with the entries parsed so far,
                // while missing text keys give "" and a missing Sira gives 0.
                int id = jsonobject.getInt("ID");
                String groupCode = jsonobject.optString("GrupStokKodu");
                String stockCode = jsonobject.optString("StokKodu");
                String shortName = jsonobject.optString("KisaAdi");
                String attribute = jsonobject.optString("Oznitelik");
                int order = jsonobject.optInt("Sira");
                result.add(new StockGroup(id, groupCode, stockCode, shortName, attribute, order));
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
        return shortName + " - " + attribute;
    }

    public StockGroup(int id, String groupCode, String stockCode, String shortName, String attribute, int order)
    {
        this.id = id;
        this.groupCode = groupCode;
        this.stockCode = stockCode;
        this.shortName = shortName;
        this.attribute = attribute;
        this.order = order;
    }
}
