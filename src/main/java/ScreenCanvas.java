/*
 * The game's one canvas: holds the screen buffer that every Screen paints into, draws it, and
 * hands key presses and releases to the current Screen in the codes that ListMenu reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenCanvas extends Canvas {
   public final Image buffer;

   public ScreenCanvas() {
      this.buffer = Image.createImage(this.getWidth(), this.getHeight());
      TextRenderer.graphics = this.buffer.getGraphics();
      KeyMapper.setScreenSize(this.getWidth(), this.getHeight());
      Screen.canvas = this;
   }

   protected void paint(Graphics graphics) {
      graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   protected void sizeChanged(int width, int height) {
      KeyMapper.setScreenSize(width, height);
   }

   protected void keyPressed(int keyCode) {
      if (Screen.current != null) {
         Screen.current.onKeyPressed(this.toMenuKey(keyCode));
      }

   }

   protected void keyReleased(int keyCode) {
      if (Screen.current != null) {
         Screen.current.onKeyReleased(this.toMenuKey(keyCode));
      }

   }

   /**
    * Number keys stay as they are, the soft keys -6 and -7 become 6 (cancel) and 7, and the
    * arrows and fire become 12288 up, 16384 down, 8192 left, 4096 right and 5.
    */
   private int toMenuKey(int keyCode) {
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         return keyCode;
      } else if (keyCode == -6 || keyCode == -7) {
         return -keyCode;
      }

      switch(this.getGameAction(keyCode)) {
      case UP:
         return 12288;
      case DOWN:
         return 16384;
      case LEFT:
         return 8192;
      case RIGHT:
         return 4096;
      case FIRE:
         return 5;
      default:
         return keyCode;
      }
   }
}
