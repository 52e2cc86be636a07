/*
 * Parses a JSON array of Kodu/Adi pairs into immutable code and name objects whose toString shows
 * only the name.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CodeName {
    public final String code;
    public final String name;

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
                // Missing keys give empty strings. Text that is not a JSON array prints the stack
                // trace and returns an empty list, or a partial one if a later element fails.
                String code = jsonobject.optString("Kodu").toString();
                String name = jsonobject.optString("Adi").toString();
                result.add(new CodeName(code, name));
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

    public CodeName(String Kodu, String Adi)
    {
        code = Kodu;
        name = Adi;
    }
}
