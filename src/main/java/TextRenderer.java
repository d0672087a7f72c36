/*
 * Measures, wraps and draws the game's text in the current font, draws frames on the screen
 * buffer's Graphics, and reads the text groups.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
   /**
    * The screen buffer's Graphics, set by the canvas that holds the buffer.
    */
   public static Graphics graphics;
   private static Font font = Fonts.faces[0];
   /**
    * Each text group's lines, loaded once from the resource /text{group}.txt.
    */
   private static Hashtable groups = new Hashtable();

   public static void setFont(Font face) {
      font = face;
   }

   public static void drawFrame(int x, int y, int width, int height) {
      graphics.setColor(0);
      graphics.drawRect(x, y, width - 1, height - 1);
   }

   /**
    * Breaks text at spaces into lines of at most maxWidth pixels, joined by '\n'; a longer word
    * keeps a line of its own.
    */
   public static String wrap(String text, int maxWidth) {
      StringBuffer wrapped = new StringBuffer();
      String line = null;
      int start = 0;

      while(start <= text.length()) {
         int end = text.indexOf(' ', start);
         if (end < 0) {
            end = text.length();
         }

         String word = text.substring(start, end);
         if (line == null) {
            line = word;
         } else if (font.stringWidth(line + " " + word) <= maxWidth) {
            line = line + " " + word;
         } else {
            wrapped.append(line).append('\n');
            line = word;
         }

         start = end + 1;
      }

      return wrapped.append(line).toString();
   }

   public static int height(String text) {
      return lines(text).size() * font.getHeight();
   }

   public static int width(String text) {
      Vector lines = lines(text);
      int widest = 0;

      for(int i = 0; i < lines.size(); ++i) {
         widest = Math.max(widest, font.stringWidth((String)lines.elementAt(i)));
      }

      return widest;
   }

   /**
    * Draws each line under the one before; the low byte of anchor is the Graphics anchor.
    */
   public static void draw(Graphics g, int x, int y, int anchor, String text) {
      Vector lines = lines(text);
      g.setFont(font);

      for(int i = 0; i < lines.size(); ++i) {
         g.drawString((String)lines.elementAt(i), x, y + i * font.getHeight(), anchor & 255);
      }

   }

   public static String getString(int group, int id) throws Exception {
      Vector strings = (Vector)groups.get(new Integer(group));
      if (strings == null) {
         InputStream in = TextRenderer.class.getResourceAsStream("/text" + group + ".txt");
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[512];

         int read;
         while((read = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
         }

         in.close();
         strings = lines(new String(bytes.toByteArray(), "UTF-8"));
         groups.put(new Integer(group), strings);
      }

      return (String)strings.elementAt(id);
   }

   private static Vector lines(String text) {
      Vector lines = new Vector();
      int start = 0;

      int end;
      while((end = text.indexOf('\n', start)) >= 0) {
         lines.addElement(text.substring(start, end));
         start = end + 1;
      }

      lines.addElement(text.substring(start));
      return lines;
   }
}
