/*
 * The keys waiting for the current menu: the canvas thread presses and releases, the menu thread
 * reads events each frame, counts frames in each row and consumes what it has handled.
 */
public final class KeyQueue {
   /**
    * One row a key: {key, state, counter}; state -1002 while held, -1003 once released.
    */
   public static int[][] events = new int[0][];

   public static synchronized void press(int key) {
      int[][] grown = new int[events.length + 1][];
      System.arraycopy(events, 0, grown, 0, events.length);
      grown[events.length] = new int[]{key, -1002, 0};
      events = grown;
   }

   public static synchronized void release(int key) {
      for(int i = 0; i < events.length; ++i) {
         if (events[i][0] == key) {
            events[i][1] = -1003;
         }
      }

   }

   /**
    * Drops the released rows that have been handled (counter above 0).
    */
   public static synchronized void consume() {
      int[][] kept = new int[events.length][];
      int count = 0;

      for(int i = 0; i < events.length; ++i) {
         if (events[i][1] != -1003 || events[i][2] == 0) {
            kept[count++] = events[i];
         }
      }

      events = new int[count][];
      System.arraycopy(kept, 0, events, 0, count);
   }

   public static synchronized void clear() {
      events = new int[0][];
   }
}
