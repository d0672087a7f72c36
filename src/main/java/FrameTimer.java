/*
 * Paces a frame: begin() notes the time, pause(ms) sleeps what is left of ms since then.
 */
public final class FrameTimer {
   private static long start;

   public static void begin() {
      start = System.currentTimeMillis();
   }

   public static void pause(int ms) throws InterruptedException {
      long left = start + ms - System.currentTimeMillis();
      if (left > 0L) {
         Thread.sleep(left);
      }

   }
}
