package app.swipe;

public abstract class SwipeButtonCustomItems {
	/**
	 * Colors are 0xAARRGGBB ints; the leading FF means fully opaque.
	 */
	public int backgroundColor = 0xFF333333;
	public int thumbSize = 50;
	public int textColor = 0xFF888888;
	public String swipeText = ">>   SWIPE TO CONFIRM   >> ";
	public String confirmedText = null;

	/**
	 * Called once a swipe reaches the end.
	 */
	public void onConfirm() {
	}
}
