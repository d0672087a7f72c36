/*
 * Base of the game's framed screens. A screen is a box at originX, originY, width by height: its
 * top inset, the title, the list area and the bottom inset, stacked. Every paint goes into the
 * screen buffer held by the canvas; refresh() paints the screen into it and shows it. show() makes
 * the screen the one the canvas hands keys to while run() lasts.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   static ScreenCanvas canvas;
   static Screen current;
   protected int originX;
   protected int originY;
   protected int width;
   protected int height;
   protected int leftInset = 2;
   protected int rightInset = 2;
   protected int topInset = 2;
   protected int bottomInset = 2;
   protected int scrollbarWidth = 4;
   protected String titleText;
   protected int titleHeight;
   protected int titleGap = 2;
   protected boolean scrollable;
   protected int scrollLength;
   protected int scrollViewLength;
   protected int scrollOffset;
   protected ItemScroller scroller;
   protected boolean running;
   protected int menuX;
   protected int menuY;
   protected int windowSize;
   private boolean titleDrawn;

   public abstract void run() throws Exception;

   public abstract void paintMenu(Graphics graphics) throws Exception;

   public abstract void onKeyPressed(int keyCode);

   public abstract void onKeyReleased(int keyCode);

   protected void setBounds(int x, int y, int width, int height) {
      this.originX = x;
      this.originY = y;
      this.width = width;
      this.height = height;
   }

   public void show() throws Exception {
      Screen previous = current;
      current = this;
      this.run();
      current = previous;
   }

   protected void open() throws Exception {
      this.titleDrawn = false;
      this.refresh();
   }

   protected void close() throws Exception {
      this.refresh();
   }

   protected void refresh() throws Exception {
      this.paintMenu(TextRenderer.graphics);
      canvas.repaint();
      canvas.serviceRepaints();
   }

   /**
    * True for the first frame after open(); the title then stays in the screen buffer.
    */
   protected boolean needsRedraw() {
      boolean redraw = !this.titleDrawn;
      this.titleDrawn = true;
      return redraw;
   }

   protected int listTop() {
      return this.originY + this.topInset + this.titleHeight;
   }

   protected int listBottom() {
      return this.originY + this.height - this.bottomInset;
   }

   protected void paintTitle(Graphics graphics) {
      graphics.setColor(13161704);
      graphics.fillRect(this.originX, this.originY, this.width, this.listTop() - this.originY);
      if (this.titleText != null) {
         graphics.setColor(0);
         TextRenderer.draw(graphics, this.originX + this.width / 2, this.originY + this.topInset, Graphics.HCENTER | Graphics.TOP, this.titleText);
      }

   }

   /**
    * Fills the box below the title and clips to the list area inside the insets.
    */
   protected void paintBackground(Graphics graphics) {
      int top = this.listTop();
      graphics.setColor(13161704);
      graphics.fillRect(this.originX, top, this.width, this.originY + this.height - top);
      graphics.setClip(this.originX + this.leftInset, top, this.width - this.leftInset - this.rightInset, this.listBottom() - top);
   }

   protected void paintFrame(Graphics graphics) {
      graphics.setClip(0, 0, canvas.buffer.getWidth(), canvas.buffer.getHeight());
      TextRenderer.drawFrame(this.originX, this.originY, this.width, this.height);
      if (this.scrollable) {
         this.scroller.paint(graphics, this.originX + this.width - this.rightInset - this.scrollbarWidth, this.listTop(), this.scrollbarWidth, this.scrollViewLength, this.scrollLength, this.scrollOffset);
      }

   }

   protected void clearTitle() {
      this.titleText = null;
      this.titleHeight = 0;
   }

   protected void resetScroll() {
      this.scrollable = false;
      this.scrollOffset = 0;
   }
}
