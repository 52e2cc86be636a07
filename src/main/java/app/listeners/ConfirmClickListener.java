/*
 * A dialog button listener whose mode decides what target is and what happens on the click. Mode 0
 * closes the FrmAdisyonActivity target, and mode 1 empties the shared static basket adapter first.
 * Any other mode treats target as an OrderInfoFragment and starts a BillSaveTask for its activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.Date;

import app.bill.tasks.BillSaveTask;
import app.model.StockMovement;
import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.FrmAna;

public final class ConfirmClickListener implements DialogInterface.OnClickListener{

	public final Object target;
	public final int mode;
	
	public ConfirmClickListener(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(mode){
		case 0:
			((FrmAdisyonActivity)target).finish();
		break;
		case 1:
			// The basket adapter is static and outlives the activity, so it is cleared and
			// refreshed before finish; without this the old lines would show up in the next order
			// screen.
			FrmAdisyonActivity.basketAdapter.clear();
			FrmAdisyonActivity.basketAdapter.notifyDataSetChanged();
			((FrmAdisyonActivity)target).finish();
			
			break;
			default:
				FrmAdisyonActivity.OrderInfoFragment orderInfoFragment = (FrmAdisyonActivity.OrderInfoFragment) target;
				// BillSaveTask gets the fragment's hosting activity and mode 1; it is executed
				// below only after its StockMovement is filled in.
				AsyncTask bst = new BillSaveTask((FrmAdisyonActivity)orderInfoFragment.getActivity(), 1);
				
		        // The save uses the table code, receipt number, location code and current user
		        // from static fields, with account code "0" and the current time.
		        StockMovement sm = new StockMovement();
		        sm.tableCode = FrmAdisyonActivity.masaKodu;
		        sm.receiptNo = FrmAdisyonActivity.fisNo;
		        sm.accountCode = "0";
		        sm.date = new Date();
		        sm.locationCode = FrmAdisyonActivity.lokasyonKodu;
		        sm.staffCode = FrmAna.kullaniciKodu;
		        bst.execute(new StockMovement[]{sm});
			break;
		}
	}

}
