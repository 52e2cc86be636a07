/*
 * Binds a lock screen activity to a swipe button handler, so that confirming the swipe finishes
 * that screen.
 */
package app.listeners;

import app.swipe.SwipeButtonCustomItems;
import tr.com.torratra.bistro.FrmLockScreen;

public final class LockScreenHolder extends SwipeButtonCustomItems {

  public final FrmLockScreen screen;

  public LockScreenHolder(FrmLockScreen screen) {
    super();
    this.screen = screen;
  }

  @Override
  public void onConfirm() {
    screen.finish();
  }

}
