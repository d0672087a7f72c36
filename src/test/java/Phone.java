/*
 * Test helper: runs GameMIDlet under MicroEmulator's Headless host, keeps what it prints, presses
 * device keys on its canvas and runs menu jobs on a thread of their own, as the game's thread does.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

final class Phone {
   static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

   static void start() throws Exception {
      System.setOut(new PrintStream(printed, true));
      Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
      waitFor(() -> Screen.current != null);
   }

   /** Presses and releases a device key, then waits until the menu has handled it. */
   static void tap(int keyCode) throws Exception {
      Screen.canvas.keyPressed(keyCode);
      Screen.canvas.keyReleased(keyCode);
      waitFor(() -> KeyQueue.events.length == 0);
      Thread.sleep(150);
   }

   static void waitFor(BooleanSupplier condition) throws Exception {
      long end = System.currentTimeMillis() + 5000;
      while(!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(10);
      }
   }

   /** Starts a menu job and returns once its menu takes keys. */
   static FutureTask<Integer> open(Callable<Integer> job) throws Exception {
      Screen before = Screen.current;
      FutureTask<Integer> task = new FutureTask<>(job);
      new Thread(task).start();
      waitFor(() -> Screen.current != null && Screen.current != before);
      Thread.sleep(150);
      return task;
   }

   static ListMenu menu() {
      return (ListMenu)Screen.current;
   }

   /** A private field of the open menu. */
   static Object field(String name) throws Exception {
      Field field = ListMenu.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(Screen.current);
   }
}
