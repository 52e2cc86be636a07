/*
 * Caches the time, quantity and description views of a DetailAdapter detail row.
 */
package adapter;

import android.widget.TextView;

public final class DetailViewHolder {
    public TextView date;
    public TextView quantity;
    public TextView description;
}
