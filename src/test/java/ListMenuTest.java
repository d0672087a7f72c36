/*
 * Tests ListMenu's entry points against the running canvas. Each menu runs as a job started by
 * Phone.open, keys are tapped on the canvas, and the job's FutureTask yields the returned index or
 * value. Fields read by reflection and pixels of the screen buffer check wrapping, row heights and
 * scrolling.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/*
 * The menu jobs, each on a thread of its own once GameMIDlet's main menu is cancelled, with keys
 * pressed on GameMIDlet's canvas.
 */
public class ListMenuTest {
   private static final String[] names = {"one", "two", "three", "four", "five", "six", "seven", "eight"};

   @BeforeClass
   public static void startAndLeaveTheMainMenu() throws Exception {
      Phone.start();
      Phone.tap(-6);
      Phone.waitFor(() -> Screen.current == null);
      // MicroEmulator stops a destroyed MIDlet's display, so the canvas goes on the launcher's.
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(Screen.canvas);
      Phone.waitFor(Screen.canvas::isShown);
   }

   /**
    * In these tests, in portrait, -1 moves up, -2 moves down and -5 selects.
    */
   private static FutureTask<Integer> openMenu(String... labels) throws Exception {
      return Phone.open(() -> ListMenu.showMenu("Title", labels, 88, 88, 100, 170, 0, 0, 0, -1, -1, -1));
   }

   @Test
   public void showMenuReturnsTheChosenIndex() throws Exception {
      FutureTask<Integer> menu = openMenu("one", "two", "three");
      Phone.tap(-2);
      Phone.tap(-5);
      assertEquals(1, (int)menu.get());
   }

   @Test
   public void showMenuWithValuesReturnsTheChosenValue() throws Exception {
      FutureTask<Integer> menu = Phone.open(() -> ListMenu.showMenuWithValues(null, new String[]{"a", "b", "c"}, new int[]{10, 20, 30}, 0, 0, 100, 100, 1, 1, 1, true, -1, -1, -1));
      // Key 8 moves down twice from row 0 and 5 selects, so row 2's value, 30, comes back rather
      // than its index.
      Phone.tap(56);
      Phone.tap(56);
      Phone.tap(53);
      assertEquals(30, (int)menu.get());
   }

   @Test
   public void textMenusTakeTheirLabelsFromTextGroupZero() throws Exception {
      int[] ids = {3, 1};
      List<Callable<Integer>> jobs = Arrays.asList(
         () -> ListMenu.showLocalizedMenu("Title", 0, ids, 88, 88, 150, 150, 0, 0, 2, true, -1, -1, -1),
         () -> ListMenu.showIndexedMenu("Title", ids, 88, 88, 150, 150, 0, 0, 0),
         () -> ListMenu.showIndexedMenuFull("Title", ids, 88, 88, 150, 150, 0, 0, 0, -1, -1, -1));
      for(Callable<Integer> job : jobs) {
         FutureTask<Integer> menu = Phone.open(job);
         // Ids 3 and 1 pick those lines of text group 0 as the row labels, for each of the three
         // calls alike.
         assertArrayEquals(new String[]{"OPTIONS", "NEW GAME"}, (String[])Phone.field("items"));
         Phone.tap(-2);
         Phone.tap(-5);
         assertEquals(1, (int)menu.get());
      }
   }

   @Test
   public void selectionWrapsAtBothEnds() throws Exception {
      FutureTask<Integer> menu = openMenu("one", "two", "three");
      // Key 2 moves up, from row 0 around to the last row, 2; down from there comes back to 0.
      Phone.tap(50);
      assertEquals(2, Phone.menu().selectedIndex);
      Phone.tap(-2);
      assertEquals(0, Phone.menu().selectedIndex);
      Phone.tap(-5);
      assertEquals(0, (int)menu.get());
   }

   @Test
   public void heldKeyMovesEveryKeyRepeatFramesUntilReleased() throws Exception {
      FutureTask<Integer> menu = openMenu(names.clone());
      // Pressed without a release, the key stays held in KeyQueue and keeps moving the selection.
      Screen.canvas.keyPressed(-2);
      Phone.waitFor(() -> Phone.menu().selectedIndex == 1);
      long first = System.currentTimeMillis();
      Phone.waitFor(() -> Phone.menu().selectedIndex == 3);
      long third = System.currentTimeMillis();
      Screen.canvas.keyReleased(-2);
      // Once the release is consumed the queue is empty, and the selection must then stay put for
      // 400 ms.
      Phone.waitFor(() -> KeyQueue.events.length == 0);
      int stopped = Phone.menu().selectedIndex;
      Thread.sleep(400);
      assertEquals(stopped, Phone.menu().selectedIndex);
      // With keyRepeat 2, two more moves take four frames of 100 ms.
      assertTrue(third - first >= 300);
      Phone.tap(-5);
      assertEquals(stopped, (int)menu.get());
   }

   @Test
   public void landscapeTurnsTheSideKeysIntoUpAndDown() throws Exception {
      FutureTask<Integer> menu = openMenu("one", "two", "three");
      // In portrait, key 6 does not move the selection.
      Phone.tap(54);
      assertEquals(0, Phone.menu().selectedIndex);
      // The canvas is now wider than tall, so KeyMapper reports the keys reversed. Key 6 followed
      // by -4 ends on row 2, and key 4 followed by -3 returns to row 0.
      Screen.canvas.sizeChanged(220, 176);
      try {
         Phone.tap(54);
         Phone.tap(-4);
         assertEquals(2, Phone.menu().selectedIndex);
         Phone.tap(52);
         Phone.tap(-3);
         assertEquals(0, Phone.menu().selectedIndex);
      } finally {
         // Restores the canvas's own size so that later tests see portrait keys again.
         Screen.canvas.sizeChanged(Screen.canvas.getWidth(), Screen.canvas.getHeight());
      }
      // Back in portrait, -4 leaves row 0 selected.
      Phone.tap(-4);
      Phone.tap(-5);
      assertEquals(0, (int)menu.get());
   }

   @Test
   public void closingKeysKeepTheSelectionAndCancelReturnsMinusOne() throws Exception {
      int[] keys = {-6, -5, 53, -7};
      // Cancel gives -1; fire, key 5 and the other soft key all close on row 1 and give its value,
      // 20.
      int[] results = {-1, 20, 20, 20};
      for(int i = 0; i < keys.length; ++i) {
         FutureTask<Integer> menu = Phone.open(() -> ListMenu.showMenuWithValues("Title", new String[]{"a", "b", "c"}, new int[]{10, 20, 30}, 88, 88, 100, 100, 0, 0, 0, false, -1, -1, -1));
         Phone.tap(-2);
         Phone.tap(keys[i]);
         assertEquals(results[i], (int)menu.get());
      }
   }

   @Test
   public void longLabelWrapsIntoATallerRow() throws Exception {
      FutureTask<Integer> menu = openMenu("short", "a label far too long for one line of this box");
      String[] lines = ((String[])Phone.field("items"))[1].split("\n");
      int[] heights = (int[])Phone.field("itemHeights");
      assertTrue(lines.length > 1);
      // Each row has 2 pixels beyond its text lines: if a one-line row is h pixels high, a
      // three-line label takes 3 * (h - 2) + 2.
      assertEquals(lines.length * (heights[0] - 2) + 2, heights[1]);
      for(String line : lines) {
         // Every wrapped line must fit the list width left after both insets and the scrollbar.
         assertTrue(Fonts.faces[0].stringWidth(line) <= 100 - Phone.menu().leftInset - Phone.menu().rightInset - Phone.menu().scrollbarWidth);
      }
      Phone.tap(-6);
      assertEquals(-1, (int)menu.get());
   }

   @Test
   public void scrollingKeepsTheSelectionInView() throws Exception {
      // At 70 pixels high, the eight rows do not all fit, so the list scrolls.
      FutureTask<Integer> menu = Phone.open(() -> ListMenu.showMenu("Title", names.clone(), 88, 88, 100, 70, 0, 0, 0, -1, -1, -1));
      ListMenu list = Phone.menu();
      int rowHeight = ((int[])Phone.field("itemHeights"))[0];
      assertTrue(list.scrollable);
      // Up wraps to the last row, down back to the first, then up to the last and the one above.
      int[] keys = {-1, -2, -1, -1};
      for(int key : keys) {
         Phone.tap(key);
         // At least rowHeight - 2 white rows in view means the selected row's highlight is on
         // screen after each move.
         assertTrue(highlightedRows(list) >= rowHeight - 2);
      }
      Phone.tap(-5);
      // The keys end on the row above the last, index 6.
      assertEquals(names.length - 2, (int)menu.get());
   }

   /** The selection's white rows inside the list area, down its left edge in the screen buffer. */
   private static int highlightedRows(ListMenu menu) {
      int[] pixel = new int[1];
      int rows = 0;
      for(int y = menu.listTop(); y < menu.listBottom(); ++y) {
         Screen.canvas.buffer.getRGB(pixel, 0, 1, menu.originX + menu.leftInset, y, 1, 1);
         if ((pixel[0] & 16777215) == 16777215) {
            ++rows;
         }
      }
      return rows;
   }
}
