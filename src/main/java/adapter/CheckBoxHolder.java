package adapter;

import android.widget.CheckBox;

/**
 * View cache for CheckableItemAdapter.
 */
public final class CheckBoxHolder {
    /**
     * CheckableItemAdapter fills this once per inflated row.
     */
    public CheckBox checkBox;
}
