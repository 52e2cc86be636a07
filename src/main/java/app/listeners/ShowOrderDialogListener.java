/*
 * A dialog button listener that opens a table's order screen, with the constructor's argument
 * order setting the mode. In mode 0 the table's current status and cover count go into the intent.
 * In mode 1 the table is first marked open (status 1), the activity is started, and BillMiscTask
 * mode 2 is run with the table code and "1".
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.bill.tasks.BillMiscTask;
import app.model.Table;

public final class ShowOrderDialogListener implements DialogInterface.OnClickListener {

	public final Intent intent;
	public final Table item;
	public final TableClickListener owner;
	public final int mode;
	
	public ShowOrderDialogListener(TableClickListener owner, Intent intent,Table item) {
		this.mode = 0;
		this.owner = owner;
		this.intent = intent;
		this.item = item;
	}
	public ShowOrderDialogListener(TableClickListener owner, Table item, Intent intent){
		this.mode = 1;
		this.owner = owner;
		this.item = item;
		this.intent = intent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		TableClickListener tableClickListener = this.owner;
		Table table = this.item;
		switch(mode){
		case 0:
			intent.putExtra("acik", table.status);
			intent.putExtra("kuver",table.covers);
			tableClickListener.activity.startActivity(intent);
			break;
		default:
			// The local Table object is changed before the task runs, so the screen shows it as
			// open without waiting for the task.
			table.status = 1;
			intent.putExtra("acik", 1);
			intent.putExtra("kuver",table.covers);
			tableClickListener.activity.startActivity(intent);
			new BillMiscTask(tableClickListener.activity, 2).execute(new String[]{table.code, "1"});
			break;
	}
	}
}
