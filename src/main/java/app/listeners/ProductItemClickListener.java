/*
 * Adds a tapped product to the order basket, reading the quantity from the quantity dialog's
 * field. A product whose sales are stopped, or which isn't active, only gets a warning dialog, and
 * sales-stopped is checked first. After adding, the basket may be re-sorted newest first, and the
 * quantity field and the btnTam toggle go back to their defaults.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.Collections;

import adapter.MixedListAdapter;
import app.model.Product;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class ProductItemClickListener implements AdapterView.OnItemClickListener {

	public final EditText quantityInput;
	public final Dialog dialog;
	public final MixedListAdapter adapter;

	public ProductItemClickListener(EditText txtMiktar, Dialog dialogMiktar, MixedListAdapter adapter) {
		quantityInput = txtMiktar;
		dialog = dialogMiktar;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		EditText txtMiktar = quantityInput;
		FrmAdisyonActivity detail = FrmAdisyonActivity.activeInstance;
		Product item = (Product) a.getAdapter().getItem(position);

		if (item != null) {
			if (item.salesStopped) {
				new AlertDialog.Builder(FrmAdisyonActivity.activeInstance).setTitle(R.string.uyari)
						.setMessage(R.string.satisDurduruldu).setCancelable(false)
						.setPositiveButton(FrmAdisyonActivity.activeInstance.getString(R.string.btnOK), null).create().show();
			} else if (!item.active) {
				new AlertDialog.Builder(FrmAdisyonActivity.activeInstance).setTitle(R.string.uyari).setMessage(R.string.aktifDegil)
						.setCancelable(false).setPositiveButton(FrmAdisyonActivity.activeInstance.getString(R.string.btnOK), null)
						.create().show();
			} else {
				// If the text doesn't parse, e.g. it is empty, the error is logged and the
				// quantity stays at 1.
				float qty = 1;
				try {
					qty = Float.valueOf(txtMiktar.getText().toString().trim());
				} catch (Exception e) {
					Log.e("Miktar hatası", e.getMessage());
				}

				FrmAdisyonActivity.addItemToBasket(item, qty, dialog);
				if (Program.posSettings.latestAddedOnTop) {
					// SaleItemComparator sorts by descending id, so the newest line comes first;
					// the adapter is refreshed only here, after the sort.
					Collections.sort(FrmAdisyonActivity.basketItems, new SaleItemComparator(1));
					adapter.notifyDataSetChanged();
				}
				// The field goes back to "1" so the next tap adds one unit unless the user changes
				// it.
				txtMiktar.setText("1");
				FrmAdisyonActivity.btnTam.setChecked(true);
			}
		}
	}

}
