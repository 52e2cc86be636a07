package adapter;

import android.graphics.Bitmap;

/**
 * Generic mutable item object used by Android list adapters.
 */
public class ListItem {
    public String title;
    public Bitmap image;
    public boolean checked = false;
    public int textColor;
    public Object tag;
    public int backgroundColor;

    /**
     * ArrayAdapter's default text rendering calls toString, so it shows the title.
     */
    @Override
    public final String toString() {
        return title;
    }
}
