/*
 * Shows one row per ListItem wrapping a BasketLine, with a checkbox, stock code, name, quantity
 * and time. The checkbox writes its state back into the ListItem through ItemCheckListener, and
 * tapping the row goes to OrderActionClickListener in mode 1. The background color and checked
 * state come from the ListItem itself. Rows are reused through an ItemViewHolder kept in the view
 * tag.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.listeners.OrderActionClickListener;
import app.model.BasketLine;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class ItemAdapter extends ArrayAdapter<Object> {

	public final Context context;
	public final int layoutId = R.layout.siparisbekletilen;
	/**
	 * This is the same list passed to super, so the checked flags written by ItemCheckListener can
	 * be read from it.
	 */
	public final ArrayList<Object> items;

	public ItemAdapter(Context context, ArrayList items) {
		super(context, R.layout.siparisbekletilen, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		if (convertView == null) {
			LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
			convertView = layoutInflater.inflate(layoutId, parent, false);
			holder = new ItemViewHolder();

			holder.check = convertView.findViewById(R.id.chkSec);
			holder.code = convertView.findViewById(R.id.lblStokKodu);
			holder.name = convertView.findViewById(R.id.lblStokAdi);
			holder.quantity = convertView.findViewById(R.id.lblMiktar);
			holder.date = convertView.findViewById(R.id.lblTarih);

			convertView.setTag(holder);
		} else
			holder = (ItemViewHolder) convertView.getTag();

		if (getItem(position) instanceof ListItem) {
			ListItem item = (ListItem) getItem(position);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// The tag must be a BasketLine, or the cast throws.
			String date = sdf.format(((BasketLine) item.tag).date);

			holder.code.setText(((BasketLine) item.tag).stockCode);
			holder.name.setText(((BasketLine) item.tag).stockName);
			holder.quantity.setText(String.format("%." + Integer.toString(Program.posSettings.checkQuantityDecimals) + "f", ((BasketLine) item.tag).quantity));
			holder.date.setText(date);
			// The new listener is attached before setChecked; otherwise setChecked on a recycled
			// row would fire the previous item's listener and overwrite that item's flag with this
			// item's state.
			holder.check.setOnCheckedChangeListener(new ItemCheckListener(item));
			convertView.setOnClickListener(new OrderActionClickListener(this, item, 1));
			holder.check.setChecked(item.checked);
			convertView.setBackgroundColor(item.backgroundColor);
		}

		return convertView;
	}
}
