package adapter;

import android.widget.TextView;

/**
 * View cache for MixedListAdapter payment mode.
 */
public final class PaymentRowHolder {
    /**
     * MixedListAdapter's payment mode fills these once per inflated row.
     */
    public TextView idView;
    public TextView typeView;
    public TextView amountView;
}
