/*
 * Shows one short toast on the owning task's activity, chosen by kind: kind 0 shows the string
 * resource marsGondermeBasarisiz at the default position, and any other kind shows a fixed literal
 * centred on screen.
 */
package app.bill.tasks;

import android.view.Gravity;
import android.widget.Toast;

import tr.com.torratra.bistro.Program;
import tr.com.torratra.bistro.R;

public final class MarsSentToastRunnable
implements Runnable {
    public final BillSaveTask owner;
    public final int kind;

    public MarsSentToastRunnable(BillSaveTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
	// Only kind 0 returns early; every other value, negative ones included, falls through to the
	// centred literal toast.
	switch (this.kind) {
	    case 0: {
		Program.makeToast(this.owner.activity, R.string.marsGondermeBasarisiz, Toast.LENGTH_SHORT).show();
		return;
	    }
	}
	Program.buildToast(this.owner.activity, "Mar\u015f G\u00f6nderildi.", Toast.LENGTH_SHORT, Gravity.CENTER).show();
    }
}
