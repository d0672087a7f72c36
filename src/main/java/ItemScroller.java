/*
 * Draws a screen's scrollbar: a track width pixels wide and viewLength high at x, y, with a thumb
 * whose size and place show the visible part (viewLength at offset) of the content's length.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemScroller {
   public void paint(Graphics graphics, int x, int y, int width, int viewLength, int length, int offset) {
      graphics.setColor(8421504);
      graphics.fillRect(x, y, width, viewLength);
      graphics.setColor(0);
      graphics.fillRect(x, y + viewLength * offset / length, width, viewLength * viewLength / length);
   }
}
