package adapter;

import android.widget.Button;

/**
 * View cache for a product button.
 */
public final class ProductButtonHolder {
    /**
     * ProductAdapter fills this once per inflated row, then reuses it.
     */
    public Button button;
}
