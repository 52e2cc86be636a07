package adapter;

import android.widget.TextView;

/**
 * View cache for a product row.
 */
public final class StockItemHolder {
    /**
     * MixedListAdapter mode 0 fills this once per inflated row.
     */
    public TextView nameView;
    public TextView priceView;
}
