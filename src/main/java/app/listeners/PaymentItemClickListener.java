/*
 * Click handling for the payment screen, with mode choosing what host and checkBox hold. Mode 0
 * turns the selected total into a payment of the clicked view's PaymentType. The checked lines
 * become the payment's details and the unchecked lines are shown again as still unpaid. Any other
 * mode treats host as the payment ListView and sets every row's checked flag to the checkbox's
 * state, as a select-all toggle.
 */
package app.listeners;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import adapter.ListItem;
import adapter.PaymentAdapter;
import app.model.AccountEntry;
import app.model.BasketLine;
import tr.com.torratra.bistro.Tables.OdemeDetay;
import app.model.PaymentType;
import tr.com.torratra.bistro.FrmOdemeAl;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class PaymentItemClickListener implements View.OnClickListener {

	public final KeyEvent.Callback host;
	public final KeyEvent.Callback checkBox;
	public final int mode;
	
	public PaymentItemClickListener(KeyEvent.Callback frmOdemeAl, KeyEvent.Callback chkRows, int mode) {
		this.mode = mode;
		host = frmOdemeAl;
		checkBox = chkRows;
	}

	@Override
	public void onClick(View v) {
		switch(mode){
		case 0:
			PaymentType ptype = ((PaymentType) v.getTag());
			ListView odemeListe = ((FrmOdemeAl) host).findViewById(R.id.lvOdemeDetay);
			PaymentAdapter paymentAdapter = (PaymentAdapter) odemeListe.getAdapter();
			EditText textBox = ((FrmOdemeAl) host).findViewById(R.id.txtSecililerToplam);
			FrmOdemeAl fo = (FrmOdemeAl) host;
			// The total stays 0 when the text doesn't parse, so an empty or invalid field gets the
			// same "select items first" toast as a real zero.
			float tutar = 0;
			try {
				tutar = Float.parseFloat(textBox.getText().toString().trim().replace(',', '.'));
			} catch (Exception e) {
			}
			if(tutar == 0){
				Program.buildToast((FrmOdemeAl) checkBox, "Lütfen önce ürün seçiniz", Toast.LENGTH_LONG, Gravity.CENTER).show();
			}else{
				List<BasketLine> notPaid = new ArrayList<>();
				// Each payment gets a fresh random UUID; this id is later sent as the payment's
				// reference.
				AccountEntry payment = new AccountEntry(UUID.randomUUID(), ptype.code, ptype.name, tutar);
				for(int i = 0; i < paymentAdapter.getCount();i++){
					ListItem item = (ListItem) paymentAdapter.getItem(i);
					if(item != null && item.checked){
						BasketLine line = (BasketLine) item.tag;
						// A detail records the line id, its quantity and quantity times unit
						// price, e.g. 3 x 4.0 gives 12.0.
						payment.details.add(new OdemeDetay(line.id, line.quantity, line.quantity * line.unitPrice));
					}else{
						notPaid.add((BasketLine) item.tag);
					}
				}
				fo.payments.add(payment);
				// Only the unpaid lines are passed back, so paid lines drop out of the list before
				// the selected total is recomputed.
				fo.populateViews(notPaid);
				fo.updateSelectedTotal();
			}
		break;
		default:
			PaymentAdapter adp = (PaymentAdapter) ((ListView) host).getAdapter();
			
			for(int i=0; i<adp.getCount();i++){
				ListItem lst = (ListItem) adp.getItem(i);
				
				if(lst!=null){
				
					lst.checked = (((CheckBox)checkBox).isChecked());
					
				}
			}
			adp.notifyDataSetChanged();
			break;
		}
		
		
		
	}

}
