/*
 * Shows one short toast on the rename task's activity: kind 0 shows masaAdiDegistirildi at the
 * default position, and any other kind shows masaAdiDegistirilemedi centred with zero offsets.
 */
package app.bill.tasks;

import android.view.Gravity;
import android.widget.Toast;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class TableNameToastRunnable
implements Runnable {
    public final int kind;
    public final TableRenameTask owner;

    public TableNameToastRunnable(TableRenameTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
	Toast toast;
	switch (this.kind) {
	    case 0: {
		Program.makeToast(this.owner.activity, R.string.masaAdiDegistirildi, Toast.LENGTH_SHORT).show();
		return;
	    }
	}
	// Only this branch sets a gravity, so the two messages appear in different places on screen.
	toast = Program.makeToast(this.owner.activity, R.string.masaAdiDegistirilemedi, Toast.LENGTH_SHORT);
	toast.setGravity(Gravity.CENTER, 0, 0);
	toast.show();
    }
}
