/*
 * Caches the checkbox and the four text views of an ItemAdapter row, kept in the row's tag.
 */
package adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ItemViewHolder {
	public CheckBox check;
	public TextView code;
	public TextView name;
	public TextView quantity;
	public TextView date;
}
