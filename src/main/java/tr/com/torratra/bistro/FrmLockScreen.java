/*
 * Lock screen whose swipe button is set up with a LockScreenHolder built for this activity. The
 * holder carries prompt and confirmation texts, a gray background, a fixed text color and a thumb
 * size of 60. onKeyDown consumes Home, Back and Menu, so Back does not close the screen.
 */
package tr.com.torratra.bistro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import tr.com.torratra.bistro.Class.SwipeButton;

import app.listeners.LockScreenHolder;
import app.swipe.SwipeButtonCustomItems;

public class FrmLockScreen extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmlockscreen);

		SwipeButton swipeButton = findViewById(R.id.swipebtn);

		SwipeButtonCustomItems swipeItems = new LockScreenHolder(this);
		swipeItems.swipeText = getString(R.string.kilidiAcmakIcinSagaCek);
		swipeItems.backgroundColor = Color.GRAY;
		swipeItems.thumbSize = 60;
		swipeItems.textColor = 0xFF333333;
		swipeItems.confirmedText = getString(R.string.kilitAcildi);

		// apply the custom items to the swipe button
		if (swipeButton != null) {
			swipeButton.setSwipeButtonCustomItems(swipeItems);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}

		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			return true;
		}

		// Other keys return false, so they keep their default handling.
		return false;
	}
}
