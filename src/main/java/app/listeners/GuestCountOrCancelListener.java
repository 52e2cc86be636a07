package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Locale;

import adapter.GiftOrCancelClickListener;
import adapter.CancelAdapter;
import app.bill.tasks.BillUpdateTask;
import app.model.BasketLine;
import app.model.CancelRequest;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

/**
 * One click handler shared by two dialogs, chosen by mode. Mode 0 confirms the cover count before
 * a table is opened. Any other mode confirms a partial cancel amount for a basket line. Which
 * types target and extra must have depends on the mode.
 */
public final class GuestCountOrCancelListener implements View.OnClickListener {
	
	public final Object target;
	public final EditText input;
	public final Object extra;
	public final EditText secondInput;
	public final Dialog dialog;
	public final int mode;
	
	public GuestCountOrCancelListener(Object target, EditText input, Object extra, EditText secondInput, Dialog dialog, int mode) {
		this.mode = mode;
		this.target = target;
		this.input = input;
		this.extra = extra;
		this.secondInput = secondInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch(mode){
		case 0:
			Intent openTableActivityIntent = (Intent)extra;
			TableClickListener tableClickListener = (TableClickListener) target;
			int kuver;
			// With no minimum (minimumCovers is 0) an empty entry counts as "0". With a positive
			// minimum, an empty field skips straight to dismissing the dialog without opening
			// anything.
			if(input.getText().toString().trim().length()==0 && Program.minimumCovers==0)
				input.setText("0");
			if(input.getText().toString().trim().length()>0){
				try{
					kuver = Integer.parseInt(input.getText().toString().trim());
					// The entered kuver must be at least Program.minimumCovers. For example,
					// with a minimum of 2 an input of 1 shows the toast instead of opening.
					// Non-numeric input lands in the catch.
					if(kuver>=Program.minimumCovers){
						openTableActivityIntent.putExtra("kuver", kuver);
						openTableActivityIntent.putExtra("masaAcilisAdi", secondInput.getText().toString().trim());
						tableClickListener.activity.startActivity(openTableActivityIntent);
					}else{
						Program.buildToast(tableClickListener.activity, "Minimum kuver "+Integer.toString(Program.minimumCovers)+" dir",
											Toast.LENGTH_LONG,Gravity.CENTER).show();
					}	
					
				}catch(Exception e){
					Program.buildToast(tableClickListener.activity, "Kuver sayısı girmeden adisyon açılamaz!",
										Toast.LENGTH_LONG,Gravity.CENTER).show();
				}
			}
			// The dialog closes in every case, including rejected input.
			dialog.dismiss();
			break;
		default:
			GiftOrCancelClickListener actionClickListener = (GiftOrCancelClickListener) target;
			String description = input.getText().toString().trim();
			RadioButton unusableButton = (RadioButton) extra;
			float amount;
			float maxQuantity;
			// The cancelled amount is usable again unless unusableButton is checked; the choice is
			// sent as the usable flag.
			boolean usable = !unusableButton.isChecked();
			// Parse failures break out of this block to the generic invalid-value alert below.
			// Every path that gets past parsing returns before reaching that alert, except a
			// failed over-quantity alert.
			invalidAmount: {
				try {
					amount = Float.parseFloat(secondInput.getText().toString().trim());
					if(amount <= 0){
						new AlertDialog.Builder(actionClickListener.adapter.context)
								.setTitle("Girilen değer geçerli değil!")
								.setMessage("Lütfen miktar alanına sıfırdan büyük bir değer giriniz!")
								.setPositiveButton(R.string.btnOK, null).setCancelable(false).create().show();
						secondInput.requestFocus();
						return;
					}
					maxQuantity = actionClickListener.item.quantity;
				} catch (Exception e) {
					break invalidAmount;
				}
				BasketLine item = actionClickListener.item;
				CancelAdapter adapter = actionClickListener.adapter;
				// The amount may not exceed the line quantity. For example, with quantity 3 an
				// entry of 3.5 is rejected and 3 is accepted.
				if(amount > maxQuantity){
					try {
						AlertDialog dialog1 = new AlertDialog.Builder(adapter.context).setTitle("Girilen değer geçerli değil!").setMessage(String.format(new Locale("tr"),"Lütfen miktar alanına %.2f değeri veya altında bir değer giriniz!",item.quantity)).setPositiveButton(R.string.btnOK, null)
								.setCancelable(false).create();
						dialog1.show();
						secondInput.requestFocus();
						return;
					} catch (Exception e) {
						// falls through to the generic invalid value message below
					}
				}else{
					if ("".equals(description)) {
						new AlertDialog.Builder(adapter.context).setTitle("Bu alan boş geçilemez!").setMessage("İptal açıklaması girilmelidir!").setPositiveButton(R.string.btnOK, null)
								.setCancelable(false).create().show();
						input.requestFocus();
					}else{
						// CancelRequest fields carry the cancel request: line id, table code,
						// amount, usable flag and reason text.
						CancelRequest request = new CancelRequest();
						request.lineId = item.id;
						request.tableCode = adapter.tableCode;
						request.quantity = amount;
						request.usable = usable;
						request.note = description;
						new BillUpdateTask(adapter.context, dialog, 1).execute(new CancelRequest[]{request});
						// Closes the cancel list dialog. The amount dialog itself is passed to the
						// task.
						adapter.dialog.dismiss();
					}
					return;
				}
			}
			new AlertDialog.Builder(actionClickListener.adapter.context).setTitle("Girilen değer geçerli değil!")
					.setMessage("Lütfen miktar alanına geçerli bir değer giriniz!").setPositiveButton(R.string.btnOK, null)
					.setCancelable(false).create().show();
			secondInput.requestFocus();
	}
}	
}
