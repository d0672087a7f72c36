/*
 * Checks BmpEncoder's output by reading it back with ImageIO. A 300 by 3 image is made once under
 * the emulator and encoded either to a byte array or onto a stream. The header's size fields must
 * agree with the byte count, and every pixel must come back with its RGB unchanged. A single row
 * of 300 distinct colors checks what happens once the palette is full.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BmpEncoderTest {
   private static final int[] pixels = new int[300 * 3];
   private static Image image;

   @BeforeClass
   public static void makeImage() throws Exception {
      // LCDUI images need MicroEmulator's device.
      Phone.start();
      // A run of 300 equal pixels, a row of 200 colors and a row of two runs: 203 colors.
      for(int x = 0; x < 300; ++x) {
         pixels[x] = 0xFF112233;
         pixels[300 + x] = 0xFF000000 | x % 200 * 0x010305;
         pixels[600 + x] = x < 150 ? 0xFFFF0000 : 0xFF0000FF;
      }
      image = Image.createRGBImage(pixels, 300, 3, false);
   }

   /**
    * Reads a little-endian 32-bit field; only the top byte is left unmasked, so it carries the
    * sign.
    */
   private static int int32(byte[] bmp, int at) {
      return bmp[at] & 255 | (bmp[at + 1] & 255) << 8 | (bmp[at + 2] & 255) << 16 | bmp[at + 3] << 24;
   }

   private static void assertReadsBack(byte[] bmp, int[] expected, int width) throws Exception {
      // BMP header: offset 2 holds the file size, 10 the offset where pixel data starts and 34 the
      // size of that data, so the data must run to the file's end.
      assertEquals(bmp.length, int32(bmp, 2));
      assertEquals(bmp.length - int32(bmp, 10), int32(bmp, 34));
      BufferedImage read = ImageIO.read(new ByteArrayInputStream(bmp));
      for(int i = 0; i < expected.length; ++i) {
         // Alpha is masked off on both sides; pixel i sits at column i % width, row i / width.
         assertEquals(expected[i] & 0xFFFFFF, read.getRGB(i % width, i / width) & 0xFFFFFF);
      }
   }

   @Test
   public void encodeBmpReadsBackPixelForPixel() throws Exception {
      assertReadsBack(BmpEncoder.encodeBmp(image).toByteArray(), pixels, 300);
   }

   @Test
   public void writeBmpPutsTheFileOnTheStreamAndClosesIt() throws Exception {
      boolean[] closed = {false};
      // Records close() so the test can see that writeBmp closes the stream it was given.
      ByteArrayOutputStream out = new ByteArrayOutputStream() {
         public void close() {
            closed[0] = true;
         }
      };
      BmpEncoder.writeBmp(image, new DataOutputStream(out));
      assertTrue(closed[0]);
      assertReadsBack(out.toByteArray(), pixels, 300);
   }

   @Test
   public void colorsPastThe256thTakeTheLastEntry() throws Exception {
      int[] colors = new int[300];
      int[] expected = new int[300];
      for(int x = 0; x < 300; ++x) {
         colors[x] = 0xFF000000 | x * 257;
         // Colors 0 to 255 each get an entry; every later pixel reads back as the color at index
         // 255, so x = 299 expects colors[255].
         expected[x] = colors[Math.min(x, 255)];
      }
      byte[] bmp = BmpEncoder.encodeBmp(Image.createRGBImage(colors, 300, 1, false)).toByteArray();
      assertEquals(256, BmpEncoder.colorCount);
      assertReadsBack(bmp, expected, 300);
   }
}
