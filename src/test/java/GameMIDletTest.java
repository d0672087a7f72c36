/*
 * Drives the main menu through MicroEmulator. Two down moves and fire print the entry at index 2,
 * and the menu then reopens as a new Screen. Cancel makes the menu return -1, so the MIDlet ends
 * and Screen.current falls back to null.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMIDletTest {
   @Test
   public void mainMenuPrintsTheChosenEntryAndCancelEndsTheMidlet() throws Exception {
      Phone.start();
      Screen first = Screen.current;
      Phone.tap(-2);
      Phone.tap(-2);
      Phone.tap(-5);
      Phone.waitFor(() -> Phone.printed.toString().contains("Options"));
      Phone.waitFor(() -> Screen.current != null && Screen.current != first);
      assertTrue(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);

      Phone.tap(-6);
      Phone.waitFor(() -> Screen.current == null);
      Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
   }
}
