/*
 * Starts the game: makes the canvas current and shows the main menu, its title and entries from
 * text group 0, in a thread of its own. A chosen entry's text is printed and the menu shown again;
 * cancel ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements Runnable {
   private static final int[] mainMenu = new int[]{1, 2, 3, 4, 5, 6};

   public void startApp() {
      Display.getDisplay(this).setCurrent(new ScreenCanvas());
      new Thread(this).start();
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   public void run() {
      try {
         int width = Screen.canvas.getWidth();
         int height = Screen.canvas.getHeight();

         int chosen;
         while((chosen = ListMenu.showIndexedMenu(TextRenderer.getString(0, 0), mainMenu, width / 2, height / 2, width - 16, height / 2, 0, 0, 0)) != -1) {
            System.out.println(TextRenderer.getString(0, mainMenu[chosen]));
         }

         this.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
