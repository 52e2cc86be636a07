/*
 * Holds one list entry's title, image, colors and check state plus a payload of the given type;
 * adapters read it through the getters and write Checked directly.
 */
package tr.com.torratra.bistro.Adapters;

import android.graphics.Bitmap;

public class Item<Generic> {
    public  String Title;
    public  Bitmap Image;
    public  Generic Data;
    public  int Color;
    public  int ForeColor;
    public  boolean Checked = false;

    @Override
    public String toString() {
        // Returns the title, so any code that falls back to toString shows it.
        return Title;
    }

    public String getTitle() {
        return Title;
    }
    public Bitmap getImage() {
        return Image;
    }
    public Generic getData() {
        return Data;
    }
    public int getColor() {
        return Color;
    }
    public int getForeColor() {
        return ForeColor;
    }
}
