/*
 * Holds a menu entry's code, image resource ID and name. The static list is the one place the
 * class keeps entries, shared by every caller, and toString shows the name.
 */
package tr.com.torratra.bistro.Tables;

import java.util.List;

public class Menuler {
    public String Kodu;
    public int ResimID;
    public String Adi;

    @Override
    public String toString() {
        return Adi;
    }

    public static List<Menuler> menuler;
}
