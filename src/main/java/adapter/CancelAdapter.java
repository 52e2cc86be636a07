/*
 * Fills a list of basket lines with one row per line, showing time, quantity and description, plus
 * a gift button and a delete button whose state follows the session's complimentary and
 * product-cancel permissions. A row is inflated only when no recycled view is offered, and its
 * views are cached in a CancelRowViewHolder kept in the view tag. Each button gets a
 * GiftOrCancelClickListener that holds this adapter, so the dialogs it opens can reach the
 * context, the table code and the hosting dialog. Items that are not BasketLine leave a recycled
 * row showing whatever it last held.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.BasketLine;
import app.util.ImageFilter;
import tr.com.torratra.bistro.FrmAna;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class CancelAdapter extends ArrayAdapter<Object> {

	public final int layoutId = R.layout.lvsatirdetayiptal;

	/**
	 * Both icons are decoded once per adapter; rows without permission get a grayscale copy that
	 * is made again on every bind.
	 */
	public final Bitmap giftIcon;
	public final Bitmap deleteIcon;

	/**
	 * The table code, forwarded as the request name when a gift is confirmed.
	 */
	public final String tableCode;
	public final Context context;
	/**
	 * Dialog that hosts this list; GiftConfirmClickListener dismisses it after starting a gift
	 * update.
	 */
	public final Dialog dialog;

	/**
	 * The list is untyped, and getView binds only its BasketLine entries.
	 */
	public CancelAdapter(Context context, Dialog dialog, String tableCode, ArrayList items) {
		super(context, R.layout.lvsatirdetayiptal, items);
		this.tableCode = tableCode;
		this.context = context;
		this.dialog = dialog;

		giftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.gift);
		deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete);
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		CancelRowViewHolder holder;

		if (convertView == null) {
			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException.
			LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
			convertView = layoutInflater.inflate(layoutId, parent, false);
			holder = new CancelRowViewHolder();
			holder.date = convertView.findViewById(R.id.lblTarih);
			holder.quantity = convertView.findViewById(R.id.lblMiktar);
			holder.description = convertView.findViewById(R.id.lblAciklama);
			holder.deleteButton = convertView.findViewById(R.id.btnSil);
			holder.giftButton = convertView.findViewById(R.id.btnIkram);

			convertView.setTag(holder);
		} else {
			holder = (CancelRowViewHolder) convertView.getTag();
		}

		if (getItem(position) instanceof BasketLine) {
			BasketLine item = (BasketLine) getItem(position);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String date = sdf.format(item.date);
			holder.date.setText(date);
			// The number of decimals comes from settings, so with 2 decimals a quantity of 1.5 is
			// formatted as 1.50 using the default locale's separator.
			holder.quantity.setText(String.format("%." + Integer.toString(Program.posSettings.checkQuantityDecimals) + "f", item.quantity));
			holder.description.setText(item.description);

			// Permissions are checked on every bind, so a reused row always reflects the current
			// session.
			if (FrmAna.session.permissions.complimentary) {
				holder.giftButton.setImageBitmap(giftIcon);
				holder.giftButton.setEnabled(true);
			} else {
				holder.giftButton.setImageBitmap(ImageFilter.toGrayscale(giftIcon));
				holder.giftButton.setEnabled(false);
			}

			if (FrmAna.session.permissions.productCancel) {
				holder.deleteButton.setImageBitmap(deleteIcon);
				holder.deleteButton.setEnabled(true);
			} else {
				holder.deleteButton.setImageBitmap(ImageFilter.toGrayscale(deleteIcon));
				holder.deleteButton.setEnabled(false);
			}

			// Listeners are replaced on every bind so a recycled row never acts on its previous
			// item; mode 0 opens the gift form and mode 1 opens the cancel form.
			holder.giftButton.setOnClickListener(new GiftOrCancelClickListener(this, item, 0));
			holder.deleteButton.setOnClickListener(new GiftOrCancelClickListener(this, item, 1));
		}

		return convertView;
	}

}
