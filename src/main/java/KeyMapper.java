/*
 * Tells ListMenu whether the keys are reversed: while the canvas is wider than tall the phone is
 * held sideways, and its 4 and 6 keys point up and down. The canvas reports its size.
 */
public final class KeyMapper {
   private static boolean reversed;

   public static void setScreenSize(int width, int height) {
      reversed = width > height;
   }

   public static boolean isReversed() {
      return reversed;
   }
}
