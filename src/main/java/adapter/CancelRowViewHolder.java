/*
 * Caches the views of a CancelAdapter row, found once and kept in the row's tag.
 */
package adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public final class CancelRowViewHolder {
    public TextView date;
    public TextView quantity;
    public TextView description;
    public ImageButton deleteButton;
    public ImageButton giftButton;
}
