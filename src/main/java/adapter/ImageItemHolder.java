package adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View cache for a text/image list row.
 */
public final class ImageItemHolder {
    /**
     * ItemListAdapter's mode 1 fills these once per inflated row.
     */
    public TextView textView;
    public ImageView imageView;
    public RelativeLayout itemLayout;
}
