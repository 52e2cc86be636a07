/*
 * Pairs one shared platform accessibility delegate, used by every instance, with a per-instance
 * ViewPagerAccessibilityDelegate that forwards to it.
 */
package viewcompat;

import android.view.View;

public abstract class PagerAccessibilityBridge {
   public static final View.AccessibilityDelegate compatDelegate = new View.AccessibilityDelegate();
   public final ViewPagerAccessibilityDelegate delegate = new ViewPagerAccessibilityDelegate(this);
}
