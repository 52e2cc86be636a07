package adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View cache for a table row.
 */
public final class TableHolder {
    /**
     * TableAdapter fills these once per inflated row.
     */
    public RelativeLayout itemLayout;
    public TextView nameView;
    public TextView amountView;
    public TextView guestCountView;
    public TextView topRightView;
}
