/*
 * Exercises the main menu and the lock screen under Robolectric. The menu's grid tiles are tapped
 * by position: 0 opens the tables screen once the connection label reports a link, and 5 asks
 * before exiting. The lock screen's swipe button is driven with raw touch events and read back by
 * drawing it on a canvas. startMenu points Program.baseUrl at the test server before the menu is
 * built, so the menu's connection check reaches it or, after server.stop(), fails.
 */
package tr.com.torratra.bistro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tr.com.torratra.bistro.Class.SwipeButton;

/** Jobs 34 to 36: the main menu and the lock screen, both started by the host. */
public class MenuTest extends AppTest {

    private FrmMenu startMenu() {
        Program.baseUrl = serverUrl();
        return Robolectric.buildActivity(FrmMenu.class).setup().get();
    }

    private static void tapTile(FrmMenu menu, int position) {
        GridView grid = menu.findViewById(R.id.gvMenu);
        // The child at the position is passed as the clicked view, with the position also used as
        // the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void ordersOpenOnceConnected() {
        FrmMenu menu = startMenu();
        // The label is set asynchronously, so the test waits for the connected text before
        // tapping.
        waitFor(() -> menu.getString(R.string.baglantiVar).equals(text(menu, R.id.lblBaglantiDurumu)));

        tapTile(menu, 0);
        assertEquals(FrmMasalar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersWaitWithoutConnection() {
        server.stop();
        FrmMenu menu = startMenu();
        waitFor(() -> menu.getString(R.string.baglantiYok).equals(text(menu, R.id.lblBaglantiDurumu)));

        tapTile(menu, 0);
        assertEquals("Lütfen bağlantı kurulmasını bekleyiniz...", toast());
        // Without a connection the tile shows a toast and starts nothing.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void exitAsksThenClosesTheMenu() {
        FrmMenu menu = startMenu();
        tapTile(menu, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.cikisYapMsg), shadowOf(dialog).getMessage().toString());

        // Cancel leaves the menu open; a second tap followed by confirm finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());

        tapTile(menu, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    private static void swipe(View view, float to) {
        long t = SystemClock.uptimeMillis();
        // Down at x = 10, then a move and an up at x = to, all with one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static String drawnText(View view) {
        // Draws the view into a bitmap of its own size and returns the last text the shadow canvas
        // recorded, which is the button's label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text;
    }

    @Test
    public void lockScreenUnlocksOnlyByAFullRightSwipe() {
        FrmLockScreen lock = Robolectric.buildActivity(FrmLockScreen.class).setup().get();
        SwipeButton swipe = lock.findViewById(R.id.swipebtn);
        assertEquals(lock.getString(R.string.kilidiAcmakIcinSagaCek), drawnText(swipe));
        // The back key is consumed, so the lock screen cannot be left that way.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Half the width does not unlock; a swipe to the full width changes the label and finishes
        // the screen.
        swipe(swipe, swipe.getWidth() / 2f);
        assertFalse(lock.isFinishing());

        swipe(swipe, swipe.getWidth());
        assertEquals(lock.getString(R.string.kilitAcildi), drawnText(swipe));
        assertTrue(lock.isFinishing());
    }
}
