package adapter;

import android.widget.Button;

/**
 * View cache for a color-background button in a grid.
 */
public final class ColorButtonHolder {
    /**
     * ItemListAdapter mode 0 fills this once per inflated row.
     */
    public Button button;
}
