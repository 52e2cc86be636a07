package adapter;

import android.widget.Button;

/**
 * View cache for table-location buttons.
 */
public final class LocationButtonHolder {
    /**
     * LocationAdapter fills this once per inflated row.
     */
    public Button button;
}
