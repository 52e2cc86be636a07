package adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one siparisdetayalt order row, including the layout that takes the category
 * colour.
 */
public final class RowViewHolder {
    public LinearLayout rowLayout;
    public TextView nameView;
    public TextView codeView;
    public TextView quantityView;
    public TextView priceView;
    public TextView totalView;
}
