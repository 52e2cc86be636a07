/*
 * Static helpers that, on API 21 and above, run a view's insets dispatch or apply step and rewrap
 * the platform result in WindowInsetsCompat; below API 21 both return the given insets untouched.
 */
package viewcompat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class WindowInsetsHelper {
   public static final int NONE = 0;

   static {
      new AtomicInteger(1);
   }

   public static WindowInsetsCompat dispatchWindowInsets(View view, WindowInsetsCompat insets) {
      WindowInsetsCompat ret = null;
      if (Build.VERSION.SDK_INT >= 21) {
         // Unlike applyWindowInsets, this dereferences the wrapper, so insets must not be null.
         WindowInsets sourceInsets = (WindowInsets)insets.insets;
         WindowInsets platformInsets = sourceInsets;
         platformInsets = view.dispatchApplyWindowInsets(platformInsets);
         // An unchanged result is reused; a different object is copied with the WindowInsets copy
         // constructor before wrapping, and a null result gives a null wrapper.
         if (platformInsets == sourceInsets) {
            platformInsets = sourceInsets;
         } else {
            platformInsets = new WindowInsets(platformInsets);
         }

         if (platformInsets != null) {
            ret = new WindowInsetsCompat(platformInsets);
         }

         return ret;
      } else {
         return insets;
      }
   }

   public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
      WindowInsetsCompat ret = null;
      if (Build.VERSION.SDK_INT >= 21) {
         WindowInsets sourceInsets;
         // A null wrapper passes null insets to the view.
         if (insets != null) {
            sourceInsets = (WindowInsets)insets.insets;
         } else {
            sourceInsets = null;
         }

         WindowInsets appliedInsets = view.onApplyWindowInsets(sourceInsets);
         WindowInsets platformInsets;
         if (appliedInsets == sourceInsets) {
            platformInsets = sourceInsets;
         } else {
            platformInsets = new WindowInsets(appliedInsets);
         }

         if (platformInsets != null) {
            ret = new WindowInsetsCompat(platformInsets);
         }

         return ret;
      } else {
         return insets;
      }
   }
}
