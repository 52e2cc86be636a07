/*
 * Shares window insets between a view and the pages of a ViewPager. The view first applies the
 * insets itself, and unless they come back consumed, its system window insets are recorded in
 * holder.rect. The same insets then go to each child of holder.pager, the smallest value per side
 * is kept, and the insets are returned with their system window insets replaced by those minimums.
 * holder.rect is scratch state shared with the holder.
 */
package viewcompat;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import support.InsetsHolder;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
   public final InsetsHolder insetsHolder;

   public WindowInsetsListener(InsetsHolder insetsHolder) {
      this.insetsHolder = insetsHolder;
   }

   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      WindowInsetsCompat applied = null;
      WindowInsetsCompat compatInsets;
      if (insets == null) {
         compatInsets = null;
      } else {
         compatInsets = new WindowInsetsCompat(insets);
      }

      InsetsHolder holder = this.insetsHolder;
      WindowInsetsCompat windowInsetsCompat = WindowInsetsHelper.applyWindowInsets(view, compatInsets);
      boolean isConsumed = false;
      // Insets the view consumed are returned as they are, and the children are never dispatched
      // to.
      if (Build.VERSION.SDK_INT >= 21) {
         isConsumed = ((WindowInsets)windowInsetsCompat.insets).isConsumed();
      } else {
         windowInsetsCompat.getClass();
      }

      if (!isConsumed) {
         int left;
         int top;
         int right;
         int bottom;
         if (Build.VERSION.SDK_INT >= 20) {
            left = ((WindowInsets)windowInsetsCompat.insets).getSystemWindowInsetLeft();
         } else {
            windowInsetsCompat.getClass();
            left = 0;
         }

         // holder.rect must be a Rect. It is overwritten on each call, starting from this view's
         // own system window insets as the upper bound for each side.
         Rect r = (Rect)holder.rect;
         r.left = left;
         if (Build.VERSION.SDK_INT >= 20) {
            top = ((WindowInsets)windowInsetsCompat.insets).getSystemWindowInsetTop();
         } else {
            top = 0;
         }

         r.top = top;
         r = (Rect)holder.rect;
         if (Build.VERSION.SDK_INT >= 20) {
            right = ((WindowInsets)windowInsetsCompat.insets).getSystemWindowInsetRight();
         } else {
            right = 0;
         }

         r.right = right;
         r = (Rect)holder.rect;
         if (Build.VERSION.SDK_INT >= 20) {
            bottom = ((WindowInsets)windowInsetsCompat.insets).getSystemWindowInsetBottom();
         } else {
            bottom = 0;
         }

         r.bottom = bottom;
         ViewGroup pagerView = (ViewPager)holder.pager;
         int count = pagerView.getChildCount();

         // Shrink the insets to the smallest values any child reports
         for(int i = 0; i < count; ++i) {
            // Each child gets the full parent insets, not the shrunk ones. Example: parent top 50
            // and children reporting 50 and 0 leave top 0; with no children the parent's values
            // stay.
            WindowInsetsCompat childWindowInsetsCompat = WindowInsetsHelper.dispatchWindowInsets(pagerView.getChildAt(i), windowInsetsCompat);
            Rect r1 = (Rect)holder.rect;
            if (Build.VERSION.SDK_INT >= 20) {
               // top is reused here as a scratch value for each side in turn, not only the top.
               top = ((WindowInsets)childWindowInsetsCompat.insets).getSystemWindowInsetLeft();
            } else {
               childWindowInsetsCompat.getClass();
               top = 0;
            }

            r1.left = Math.min(top, r1.left);
            r1 = (Rect)holder.rect;
            if (Build.VERSION.SDK_INT >= 20) {
               top = ((WindowInsets)childWindowInsetsCompat.insets).getSystemWindowInsetTop();
            } else {
               top = 0;
            }

            r1.top = Math.min(top, r1.top);
            r1 = (Rect)holder.rect;
            if (Build.VERSION.SDK_INT >= 20) {
               top = ((WindowInsets)childWindowInsetsCompat.insets).getSystemWindowInsetRight();
            } else {
               top = 0;
            }

            r1.right = Math.min(top, r1.right);
            r1 = (Rect)holder.rect;
            if (Build.VERSION.SDK_INT >= 20) {
               top = ((WindowInsets)childWindowInsetsCompat.insets).getSystemWindowInsetBottom();
            } else {
               top = 0;
            }

            r1.bottom = Math.min(top, r1.bottom);
         }

         r = (Rect)holder.rect;
         left = r.left;
         top = r.top;
         right = r.right;
         bottom = r.bottom;
         if (Build.VERSION.SDK_INT >= 20) {
            // Builds new insets from the shrunk sides; below API 20 applied stays null, so null is
            // returned.
            applied = new WindowInsetsCompat(((WindowInsets)windowInsetsCompat.insets).replaceSystemWindowInsets(left, top, right, bottom));
         }

         windowInsetsCompat = applied;
      }

      // Unwraps for the platform, or passes null through.
      return (WindowInsets)(windowInsetsCompat != null ? windowInsetsCompat.insets : null);
   }
}
