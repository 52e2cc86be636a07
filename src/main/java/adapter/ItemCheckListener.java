/*
 * Copies each checkbox change into the ListItem's checked flag, which ItemAdapter reads back
 * whenever it rebinds the row.
 */
package adapter;

import android.widget.CompoundButton;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final ListItem item;

	public ItemCheckListener(ListItem item) {
		super();
		this.item = item;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.checked = isChecked;
	}

}
