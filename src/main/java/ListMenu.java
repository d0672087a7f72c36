/*
 * Builds and runs a modal, scrollable list of uppercase labels in a framed box. The constructor
 * wraps each label, measures item and content heights, sizes the box and places it from the
 * anchors; the static show methods construct a menu, call show(), read selectedIndex and release
 * it. Each frame, computeSelection drains KeyQueue through handleKeys and records the selected
 * item's height and offset, which paintItems uses to keep the selected row in view. Key callbacks
 * only queue events, so a press takes effect on the next frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListMenu extends Screen {
   private boolean finished;
   private String[] items;
   private int[] itemHeights;
   public byte selectedIndex;
   private boolean fitToContent;
   private int cursorHeight;
   private int selectedOffset;
   private int stage;
   private int lineHeight;
   private int textAnchor;
   private int textX;
   private int alignment;
   private int maxLabelWidth;
   private int contentHeight;
   private int padding;
   private int keyRepeat;
   /**
    * Static and shared by all menus; initDefaults clears it and showMenuWithValues reads it after
    * the menu closes to return -1.
    */
   private static boolean cancelled;
   /**
    * Set to -2, -1 or -3 by the closing keys; the show methods here do not read it.
    */
   public int result;

   public ListMenu(String title, String[] labels, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment, boolean fitToContent, int menuX, int menuY, int windowSize) throws Exception {
      KeyQueue.clear();
      if (title != null) {
         title = title.toUpperCase();
      }

      // Uppercases in place, so the caller's labels array is modified and later becomes items.
      for(int i = 0; i < labels.length; ++i) {
         labels[i] = labels[i].toUpperCase();
      }

      this.initDefaults();
      this.clearTitle();
      this.resetScroll();
      this.menuX = menuX;
      this.menuY = menuY;
      this.windowSize = windowSize;
      this.items = labels;
      this.itemHeights = new int[this.items.length];
      this.alignment = alignment;
      this.textAnchor = -16777199;
      this.fitToContent = fitToContent;
      this.lineHeight = TextRenderer.height(" ");
      this.padding = 2;
      // Width left for text after insets and the scrollbar; later narrowed to the widest label or
      // title.
      int textWidth = maxWidth - this.leftInset - this.rightInset - this.scrollbarWidth;
      this.titleHeight = 0;
      this.maxLabelWidth = 0;
      this.contentHeight = 0;
      if (title != null) {
         this.titleText = TextRenderer.wrap(title, textWidth);
         this.titleHeight = TextRenderer.height(this.titleText) + this.titleGap;
         this.maxLabelWidth = TextRenderer.width(this.titleText);
      }

      int availableHeight = maxHeight - this.topInset - this.bottomInset - this.titleHeight;
      this.cursorHeight = availableHeight;

      // cursorHeight follows the running total while it stays under availableHeight, and after
      // that only grows to the tallest item. With availableHeight 40 and four items of 12, totals
      // 12, 24, 36 set it to 36 and the fourth, 48, leaves it there.
      for(int i = 0; i < labels.length; ++i) {
         this.items[i] = TextRenderer.wrap(labels[i], textWidth).toUpperCase();
         this.itemHeights[i] = TextRenderer.height(this.items[i]) + 2;
         this.contentHeight += this.itemHeights[i];
         if (this.contentHeight < availableHeight) {
            this.cursorHeight = this.contentHeight;
         } else if (this.cursorHeight < this.itemHeights[i]) {
            this.cursorHeight = this.itemHeights[i];
         }

         this.maxLabelWidth = Math.max(this.maxLabelWidth, TextRenderer.width(this.items[i]));
      }

      // Both the list area and the content total drop by two; in the example listHeight becomes 34
      // and contentHeight 46.
      int listHeight = this.cursorHeight - 2;
      this.contentHeight -= 2;
      if (listHeight < this.lineHeight) {
         listHeight = this.lineHeight + 1;
      }

      if (this.maxLabelWidth < textWidth) {
         textWidth = this.maxLabelWidth;
      }

      if (this.fitToContent) {
         if (this.contentHeight < listHeight) {
            listHeight = this.contentHeight;
         }

         if (textWidth > this.maxLabelWidth) {
            textWidth = this.maxLabelWidth;
         }
      }

      int boxWidth = textWidth + this.leftInset + this.rightInset + this.scrollbarWidth + 2 * this.padding;
      int boxHeight = listHeight + this.topInset + this.bottomInset + this.titleHeight;
      // Content taller than the list turns on the inherited scrollbar; 46 over 34 in the example
      // scrolls.
      if (this.contentHeight > listHeight) {
         this.scrollable = true;
         this.scrollLength = this.contentHeight;
         this.scrollViewLength = listHeight;
         this.scrollOffset = 0;
      }

      // Anchor 0 centers the box on x, 2 puts its right edge at x, anything else treats x as the
      // left edge.
      switch(horizontalAnchor) {
      case 0:
         x -= boxWidth / 2;
         break;
      case 1:
      default:
         break;
      case 2:
         x -= boxWidth;
      }

      // Anchor 2 puts the bottom at y, lifting by titleGap more when there is a title; 0 centers
      // on y.
      switch(verticalAnchor) {
      case 2:
         y -= this.titleText != null ? boxHeight + this.titleGap : boxHeight;
         break;
      case 1:
      default:
         break;
      case 0:
         y -= boxHeight / 2;
      }

      this.setBounds(x, y, boxWidth, boxHeight);
      // textX is the right edge, left edge or center for alignment 2, 1 or other, and paintItems
      // offsets it by padding for 1 and 2; each alignment also picks its own textAnchor constant.
      if (alignment == 2) {
         this.textX = this.originX + this.width;
         this.textAnchor = -16777192;
      } else if (alignment == 1) {
         this.textX = this.originX;
         this.textAnchor = -16777196;
      } else {
         this.textX = this.originX + this.width / 2;
         this.textAnchor = -16777199;
      }

   }

   /**
    * Blocks in show() until a closing key; selectedIndex is read before release() drops the items.
    * Returns -1 on cancel, else the index or, when values is given, the value at that index.
    */
   public static int showMenuWithValues(String title, String[] labels, int[] values, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment, boolean fitToContent, int menuX, int menuY, int windowSize) throws Exception {
      ListMenu menu = new ListMenu(title, labels, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment, fitToContent, menuX, menuY, windowSize);
      menu.show();
      byte selected = menu.selectedIndex;
      menu.release();
      return ListMenu.cancelled ? -1 : (values == null ? selected : values[selected]);
   }

   public static int showMenu(String title, String[] labels, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment, int menuX, int menuY, int windowSize) throws Exception {
      return showMenuWithValues(title, labels, null, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment, false, menuX, menuY, windowSize);
   }

   public static int showLocalizedMenu(String title, int textGroup, int[] textIds, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment, boolean fitToContent, int menuX, int menuY, int windowSize) throws Exception {
      String[] labels = new String[textIds.length];

      for(int i = 0; i < textIds.length; ++i) {
         labels[i] = TextRenderer.getString(textGroup, textIds[i]);
      }

      return showMenuWithValues(title, labels, null, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment, fitToContent, menuX, menuY, windowSize);
   }

   /**
    * Uses -1 for menuX, menuY and windowSize and turns fitToContent off.
    */
   private static int showMenuDefaults(String title, int textGroup, int[] textIds, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment) throws Exception {
      return showLocalizedMenu(title, textGroup, textIds, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment, false, -1, -1, -1);
   }

   public static int showIndexedMenu(String title, int[] textIds, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment) throws Exception {
      return showMenuDefaults(title, 0, textIds, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment);
   }

   public static int showIndexedMenuFull(String title, int[] textIds, int x, int y, int maxWidth, int maxHeight, int horizontalAnchor, int verticalAnchor, int alignment, int menuX, int menuY, int windowSize) throws Exception {
      return showLocalizedMenu(title, 0, textIds, x, y, maxWidth, maxHeight, horizontalAnchor, verticalAnchor, alignment, false, menuX, menuY, windowSize);
   }

   /**
    * Resets per-menu state, including the shared cancelled flag; keyRepeat 2 makes a held key move
    * every second frame.
    */
   private void initDefaults() throws Exception {
      this.finished = false;
      this.cancelled = false;
      this.scroller = new ItemScroller();
      this.selectedIndex = 0;
      this.keyRepeat = 2;
   }

   private void release() {
      this.scroller = null;
      this.items = null;
      System.gc();
   }

   /**
    * stage is 1 while open() runs, 3 while the menu takes input and 2 during close(); paintMenu
    * draws items only in stage 3. Each frame handles keys, refreshes and calls
    * FrameTimer.pause(100) before checking finished.
    */
   public final void run() throws Exception {
      this.finished = false;
      this.running = true;
      this.stage = 1;
      this.open();
      this.stage = 3;

      while(true) {
         FrameTimer.begin();
         this.computeSelection();
         this.refresh();
         FrameTimer.pause(100);
         if (this.finished) {
            this.stage = 2;
            this.close();
            this.running = false;
            return;
         }
      }
   }

   /**
    * Replaces the constructor's cursorHeight with the selected item's height and sums the heights
    * above it into selectedOffset.
    */
   private void computeSelection() throws Exception {
      this.handleKeys();
      this.cursorHeight = this.itemHeights[this.selectedIndex];
      this.selectedOffset = 0;

      for(int i = 0; i < this.selectedIndex; ++i) {
         this.selectedOffset += this.itemHeights[i];
      }

   }

   private void paintItems(Graphics graphics) throws Exception {
      // Starts near the list area's bottom less the selected item's height and steps up by each
      // earlier item, placing the selection near the bottom edge.
      int top = this.listBottom() - this.cursorHeight + 2;
      TextRenderer.drawFrame(this.originX, this.originY, this.width, this.height);

      for(int i = 0; i < this.selectedIndex; ++i) {
         top -= this.itemHeights[i];
      }

      // Keeps the list from starting below the top of the list area, under the title; if it would
      // then end above the area's bottom, it is shifted down to end there.
      if (top > this.listTop()) {
         top = this.listTop();
      }

      if (top + this.contentHeight < this.listBottom()) {
         top = this.listBottom() - this.contentHeight;
      }

      // With the list area from 10 to 50, items of 12 and selection 3, top is 50 - 12 + 2 - 36 = 4,
      // neither clamp applies, and scrollOffset becomes 6.
      this.scrollOffset = this.listTop() - top;
      int itemY = top;

      for(int i = 0; i < this.items.length; ++i) {
         if (i == this.selectedIndex) {
            graphics.setColor(16777215);
            graphics.fillRect(this.originX, itemY - 1, this.width, this.itemHeights[i]);
            graphics.setColor(0);
            graphics.drawRect(this.originX, itemY - 1, this.width, this.itemHeights[i]);
         }

         TextRenderer.setFont(Fonts.faces[0]);
         if (this.alignment == 1) {
            TextRenderer.draw(graphics, this.textX + this.padding, itemY, this.textAnchor, this.items[i]);
         } else if (this.alignment == 2) {
            TextRenderer.draw(graphics, this.textX - this.padding, itemY, this.textAnchor, this.items[i]);
         } else if (this.alignment == 0) {
            TextRenderer.draw(graphics, this.textX, itemY, this.textAnchor, this.items[i]);
         }

         itemY += this.itemHeights[i];
      }

   }

   /**
    * The title is drawn only in stage 3 when needsRedraw reports it; background and frame are
    * drawn every time.
    */
   public final void paintMenu(Graphics graphics) throws Exception {
      if (this.stage == 3 && this.needsRedraw()) {
         this.paintTitle(graphics);
      }

      super.paintBackground(graphics);
      if (this.stage == 3) {
         this.paintItems(graphics);
      }

      this.paintFrame(graphics);
   }

   private void handleKeys() throws Exception {
      // Each event row holds the key in slot 0, a state in slot 1 and a frame counter in slot 2
      // that this method increments.
      for(int i = 0; i < KeyQueue.events.length; ++i) {
         int key = KeyQueue.events[i][0];
         // When KeyMapper reports reversed keys, the alternate codes are mapped onto the up and
         // down codes handled below.
         if (KeyMapper.isReversed()) {
            if (key == Canvas.KEY_NUM6 || key == 4096) {
               key = Canvas.KEY_NUM8;
            } else if (key == Canvas.KEY_NUM4 || key == 8192) {
               key = Canvas.KEY_NUM2;
            }
         }

         // An event in state -1002 or -1003 with counter 0 is fresh and takes the else branch
         // once; afterwards only state -1002 keeps acting, as a held key.
         if (KeyQueue.events[i][1] != -1002 && KeyQueue.events[i][1] != -1003 || KeyQueue.events[i][2] != 0) {
            // held key: move the selection every keyRepeat frames
            if (KeyQueue.events[i][1] == -1002) {
               // With keyRepeat 2 a held key moves on counters 2, 4, 6 and so on, since the
               // counter is bumped after each check.
               if (KeyQueue.events[i][2] % this.keyRepeat == 0) {
                  switch(key) {
                  case Canvas.KEY_NUM2:
                  case 12288:
                     // Selection wraps: up from 0 goes to the last item, down from the last goes
                     // to 0.
                     --this.selectedIndex;
                     if (this.selectedIndex < 0) {
                        this.selectedIndex = (byte)(this.items.length - 1);
                     }
                     break;
                  case Canvas.KEY_NUM8:
                  case 16384:
                     ++this.selectedIndex;
                     if (this.selectedIndex > this.items.length - 1) {
                        this.selectedIndex = 0;
                     }
                     break;
                  default:
                     break;
                  }
               }

               ++KeyQueue.events[i][2];
            }
         } else {
            // Key 6 cancels and sets the shared flag; 5 or KEY_NUM5, and 7, close with -2 and -3
            // without cancelling.
            switch(key) {
            case 5:
            case Canvas.KEY_NUM5:
               this.result = -2;
               this.finished = true;
               break;
            case 6:
               this.result = -1;
               cancelled = true;
               this.finished = true;
               break;
            case 7:
               this.result = -3;
               this.finished = true;
               break;
            case Canvas.KEY_NUM2:
            case 12288:
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = (byte)(this.items.length - 1);
               }
               break;
            case Canvas.KEY_NUM8:
            case 16384:
               ++this.selectedIndex;
               if (this.selectedIndex > this.items.length - 1) {
                  this.selectedIndex = 0;
               }
               break;
            default:
               break;
            }

            ++KeyQueue.events[i][2];
         }
      }

      KeyQueue.consume();
   }

   /**
    * Only queues the key; handleKeys acts on it during the next frame's computeSelection.
    */
   public final void onKeyPressed(int keyCode) {
      KeyQueue.press(keyCode);
   }

   public final void onKeyReleased(int keyCode) {
      KeyQueue.release(keyCode);
   }
}
