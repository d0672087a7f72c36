/*
 * The game's fonts; faces[0] is the menu font.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {
   public static final Font[] faces = new Font[]{Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)};
}
