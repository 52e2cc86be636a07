/*
 * Shows one short toast on the owning ServerTask's context: kind 0 shows masaAktarmaBasarili and
 * any other kind shows masaAktarmaBasarisiz. Both branches cast the context to FrmAdisyonActivity,
 * so it must be that screen.
 */
package app.bill.tasks;

import android.widget.Toast;

import tr.com.torratra.bistro.FrmAdisyonActivity;
import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class TableTransferToastRunnable
implements Runnable {
    public final ServerTask owner;
    public final int kind;

    public TableTransferToastRunnable(ServerTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
	switch (this.kind) {
	    case 0: {
		Program.makeToast((FrmAdisyonActivity) this.owner.context, R.string.masaAktarmaBasarili, Toast.LENGTH_SHORT).show();
		return;
	    }
	}
	Program.makeToast((FrmAdisyonActivity) this.owner.context, R.string.masaAktarmaBasarisiz, Toast.LENGTH_SHORT).show();
    }
}
