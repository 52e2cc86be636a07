/*
 * Draws and drives the bar from a SwipeButtonCustomItems given through setSwipeButtonCustomItems;
 * until then the view measures zero height, draws nothing and ignores touches. Touch handling
 * moves thumbX, which onDraw reads to place the thumb. Once confirmed is set, onTouchEvent refuses
 * every later touch, and nothing in this class clears it.
 */
package tr.com.torratra.bistro.Class;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.swipe.SwipeButtonCustomItems;

/**
 * A bar with a thumb at its left end. Dragging the thumb to the right end confirms: the bar then
 * shows the confirmed text and calls the items' onConfirm. A shorter swipe springs back.
 */
public class SwipeButton extends View {

	private SwipeButtonCustomItems items;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbX = 0;
	/**
	 * Offset from the thumb's left edge to the finger at ACTION_DOWN, kept so the thumb follows
	 * the finger without jumping; -1 before any touch.
	 */
	private float touchStart = -1;
	private boolean confirmed = false;

	public SwipeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeButtonCustomItems(SwipeButtonCustomItems items) {
		this.items = items;
		invalidate();
	}

	private float thumbWidth() {
		// thumbSize is in dp: 50 at density 2 gives 100 px. onMeasure also asks for this value as
		// the view's height.
		return items.thumbSize * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = items == null ? 0 : (int) thumbWidth();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items == null) return;
		canvas.drawColor(items.backgroundColor);
		paint.setColor(items.textColor);
		// Text size is a third of the view height, and the baseline sits a third of that below the
		// centre so the glyphs land near the middle.
		paint.setTextSize(getHeight() / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = confirmed && items.confirmedText != null ? items.confirmedText : items.swipeText;
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
		// The thumb is drawn with the same paint, so it takes textColor.
		canvas.drawRect(thumbX, 0, thumbX + thumbWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items == null || confirmed) return false;
		float end = getWidth() - thumbWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that starts to the right of the thumb is refused, so the view gets no
			// further events of that gesture.
			if (event.getX() > thumbX + thumbWidth()) return false;
			touchStart = event.getX() - thumbX;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Clamped to [0, end]: with width 400 px and a 100 px thumb, end is 300, so a finger
			// at 350 with offset 20 puts thumbX at 300.
			thumbX = Math.max(0, Math.min(end, event.getX() - touchStart));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			thumbX = Math.max(0, Math.min(end, event.getX() - touchStart));
			// Only a thumb released at end confirms; any shorter release snaps back to 0.
			if (thumbX >= end) {
				confirmed = true;
				items.onConfirm();
			} else {
				thumbX = 0;
			}
			invalidate();
			return true;
		default:
			return false;
		}
	}
}
