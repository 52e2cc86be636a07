package app.listeners;

import app.bill.tasks.UiRunnable;
import tr.com.torratra.bistro.FrmMasalar;

public final class ClockTicker implements Runnable {
	
	public Thread thread;
	public final FrmMasalar activity;
	
	public ClockTicker(FrmMasalar frmMasalar) {
	activity = frmMasalar;
	}
	
	@Override 
	public void run() {
		try{
			// Posts UiRunnable mode 6 once a second until interrupted. However the loop ends,
			// finally clears thread and the activity's threadStarted flag.
			while (!Thread.interrupted())
			{
				Thread.sleep(1000);
				activity.runOnUiThread(new UiRunnable(this, 6));
			}
		} catch (InterruptedException e) {
		}
		finally{
			thread = null;
			activity.threadStarted = false;
		}
	}
}
