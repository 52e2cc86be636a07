/*
 * Value wrapper around a platform insets object: two wrappers are equal when both hold null or
 * their held objects are equal, and hashCode follows the same rule, giving 0 for null.
 */
package viewcompat;

public final class WindowInsetsCompat {
   public final Object insets;

   public WindowInsetsCompat(Object insets) {
      this.insets = insets;
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal;
      if (this == other) {
         equal = true;
         return equal;
      } else if (other != null && WindowInsetsCompat.class == other.getClass()) {
         Object otherInsets = ((WindowInsetsCompat)other).insets;
         Object ownInsets = this.insets;
         if (ownInsets == null) {
            equal = otherInsets == null;
         } else {
            equal = ownInsets.equals(otherInsets);
         }

         return equal;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.insets == null ? 0 : this.insets.hashCode();
   }
}
