/*
 * Handles the gift button (mode 0) and the delete button (any other mode) of a CancelAdapter row.
 * Gifting a line that is already free only shows a warning. Otherwise each path opens a form
 * dialog prefilled with the line's code, name and full quantity, and gives its confirm button a
 * listener that holds this object and reads the item and adapter back from it. Gift confirmation
 * goes to GiftConfirmClickListener, and cancel confirmation goes to GuestCountOrCancelListener in
 * mode 1.
 */
package adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.listeners.GuestCountOrCancelListener;
import app.model.BasketLine;
import tr.com.torratra.bistro.R;

public final class GiftOrCancelClickListener implements View.OnClickListener {

	public final int mode;
	/**
	 * The confirm listeners read these fields from this object, so they stay public and final.
	 */
	public final BasketLine item;
	public final CancelAdapter adapter;

	public GiftOrCancelClickListener(CancelAdapter adapter, BasketLine item, int mode) {
		this.mode = mode;
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				// A line that is already free cannot be gifted again.
				if (item.free) {
					new AlertDialog.Builder(adapter.context)
							.setTitle(R.string.lblUyari)
							.setMessage(R.string.zatenIkramEdilmis)
							.setCancelable(false)
							.setPositiveButton(R.string.btnOK, null)
							.create()
							.show();
				} else {
					Dialog dialog = new Dialog(adapter.context);
					dialog.setContentView(R.layout.dlgikramform);
					dialog.setTitle("Ürün ikram işlemini onaylayın");
					dialog.setCancelable(true);
					TextView codeField = dialog.findViewById(R.id.lblStokKodu);
					TextView nameField = dialog.findViewById(R.id.lblStokAdi);
					EditText amountField = dialog.findViewById(R.id.txtMiktar);
					EditText noteField = dialog.findViewById(R.id.txtIkramAciklama);
					Button btnIkram = dialog.findViewById(R.id.btnIkram);

					codeField.setText(item.stockCode);
					nameField.setText(item.stockName);
					// Prefilled with the full quantity via Float.toString, e.g. 2.0 becomes "2.0",
					// which GiftConfirmClickListener parses back.
					amountField.setText(Float.toString(item.quantity));
					amountField.setSingleLine(true);
					// The raw phone input type shows a numeric keypad but does not limit which
					// characters can be entered, so the confirm listener still has to parse and
					// check the value.
					amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
					amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
					amountField.setSelectAllOnFocus(true);
					// Selects the prefilled amount on focus and hides the keyboard when focus
					// leaves.
					amountField.setOnFocusChangeListener(new FocusSelectListener(0));
					btnIkram.setOnClickListener(new GiftConfirmClickListener(this, noteField, amountField, dialog));
					dialog.show();
				}

				break;

			default:
				Dialog dialog = new Dialog(adapter.context);
				dialog.setContentView(R.layout.dlgiptalform);
				dialog.setTitle("Ürün iptal işlemini onaylayın");
				dialog.setCancelable(true);

				TextView codeField = dialog.findViewById(R.id.lblStokKodu);
				TextView nameField = dialog.findViewById(R.id.lblStokAdi);
				EditText amountField = dialog.findViewById(R.id.txtMiktar);
				EditText noteField = dialog.findViewById(R.id.txtIptalAciklama);
				RadioButton rbUsable = dialog.findViewById(R.id.rbKullanilabilir);
				RadioButton rbUnusable = dialog.findViewById(R.id.rbKullanilamaz);
				Button btnIptal = dialog.findViewById(R.id.btnIptal);

				codeField.setText(item.stockCode);
				nameField.setText(item.stockName);
				amountField.setText(Float.toString(item.quantity));
				amountField.setSingleLine(true);
				amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
				amountField.setRawInputType(InputType.TYPE_CLASS_PHONE);
				amountField.setSelectAllOnFocus(true);
				amountField.setOnFocusChangeListener(new FocusSelectListener(1));
				// The form starts on usable; only the unusable button is passed to the confirm
				// listener, which can read the choice from it.
				rbUsable.setChecked(true);
				rbUnusable.setChecked(false);

				btnIptal.setOnClickListener(new GuestCountOrCancelListener(this, noteField, rbUnusable, amountField, dialog, 1));
				dialog.show();
		}
	}

}
