package adapter;

import android.widget.TextView;

/**
 * View cache for the shopping-cart list item.
 */
public final class CartItemHolder {
    /**
     * MixedListAdapter mode 1 fills these once per inflated row.
     */
    public TextView stockCodeView;
    public TextView stockNameView;
    public TextView priceView;
    public TextView quantityView;
    public TextView descriptionView;
}
