/*
 * Holds one row's layout and its code, name, quantity, price and total text views for reuse.
 */
package adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View cache for a list row.
 */
public final class RowViewHolder {
    public LinearLayout rowLayout;
    public TextView codeView;
    public TextView nameView;
    public TextView quantityView;
    public TextView priceView;
    public TextView totalView;
}
