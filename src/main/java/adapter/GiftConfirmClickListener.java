/*
 * Validates the gift form opened by GiftOrCancelClickListener and, when the input is valid, sends
 * a TreatRequest through BillUpdateTask. The amount must parse as a float greater than zero and no
 * larger than the line's quantity, and the trimmed note must not be empty. Each failure shows an
 * alert and refocuses the field at fault, leaving the form open for correction.
 */
package adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import app.model.BasketLine;
import app.model.TreatRequest;
import app.bill.tasks.BillUpdateTask;
import tr.com.torratra.bistro.R;

public final class GiftConfirmClickListener implements View.OnClickListener {

	public final EditText noteField;
	public final GiftOrCancelClickListener owner;
	public final EditText amountField;
	public final Dialog dialog;

	public GiftConfirmClickListener(GiftOrCancelClickListener owner, EditText noteField, EditText amountField, Dialog dialog) {
		super();
		this.owner = owner;
		this.noteField = noteField;
		this.amountField = amountField;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		BasketLine item = owner.item;
		CancelAdapter adapter = owner.adapter;
		// -1 is only a placeholder; every path that reaches the request has replaced it with a
		// parsed value greater than zero.
		float quantity = -1;
		String note = noteField.getText().toString().trim();

		try {
			// An empty field, or text Float.parseFloat rejects such as "1,5", throws and lands in
			// the generic invalid-value alert.
			quantity = Float.parseFloat(amountField.getText().toString().trim());

			if (quantity <= 0) {
				new AlertDialog.Builder(owner.adapter.context)
						.setTitle("Girilen değer geçerli değil!")
						.setMessage("Lütfen miktar alanına sıfırdan büyük bir değer giriniz!")
						.setPositiveButton(R.string.btnOK, null)
						.setCancelable(false)
						.create()
						.show();
				amountField.requestFocus();

				return;
			}

			// With a line quantity of 2.0, an entry of 3 is rejected and 2 or 0.5 is accepted; the
			// message shows the limit as 2,00 because of the Turkish locale.
			if (quantity > item.quantity) {
				new AlertDialog.Builder(adapter.context)
						.setTitle("Girilen değer geçerli değil!")
						.setMessage(String.format(new Locale("tr"), "Lütfen miktar alanına %.2f değeri veya altında bir değer giriniz!", item.quantity))
						.setPositiveButton(R.string.btnOK, null)
						.setCancelable(false)
						.create()
						.show();
				amountField.requestFocus();

				return;
			}
		} catch (Exception ex) {
			new AlertDialog.Builder(owner.adapter.context)
					.setTitle("Girilen değer geçerli değil!")
					.setMessage("Lütfen miktar alanına geçerli bir değer giriniz!")
					.setPositiveButton(R.string.btnOK, null)
					.setCancelable(false)
					.create()
					.show();
			amountField.requestFocus();

			return;
		}

		// The note is checked only after the amount passes, so amount errors are reported first.
		if ("".equals(note)) {
			new AlertDialog.Builder(adapter.context)
					.setTitle("Bu alan boş geçilemez!")
					.setMessage("İkram açıklaması girilmelidir!")
					.setPositiveButton(R.string.btnOK, null)
					.setCancelable(false)
					.create()
					.show();
			noteField.requestFocus();
		} else {
			TreatRequest request = new TreatRequest();
			// The request carries the line id, the table code, the confirmed amount and the note.
			request.lineId = item.id;
			request.tableCode = adapter.tableCode;
			request.quantity = quantity;
			request.note = note;

			// The task receives the form dialog, while the adapter's hosting dialog is dismissed
			// right away without waiting for the task to finish.
			new BillUpdateTask(adapter.context, dialog, 0).execute(new TreatRequest[]{request});
			adapter.dialog.dismiss();
		}
	}

}
