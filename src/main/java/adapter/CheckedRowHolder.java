package adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * View cache for a stock row in the payment/checkbox list.
 */
public final class CheckedRowHolder {
    /**
     * PaymentAdapter fills these once per inflated row, then reuses them.
     */
    public CheckBox checkBox;
    public TextView stockCodeView;
    public TextView stockNameView;
    public TextView quantityView;
    public TextView priceView;
    public TextView totalView;
}
