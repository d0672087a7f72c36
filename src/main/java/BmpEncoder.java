/*
 * Encodes an LCDUI Image as an 8-bit palettized BMP with RLE8 compression, either into a byte
 * buffer (encodeBmp) or onto a caller's stream (writeBmp). encodeBmp scans every row through
 * buildPalette to fill the shared palette, trims it to the colors found, encodes the run-length
 * rows into their own buffer, derives header sizes in computeLayout, then writes the headers, the
 * palette and the rows. All layout values are static fields, so each call overwrites the last
 * call's state, and computeLayout must run only after colorCount and imageDataSize are set.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class BmpEncoder {
    private static final byte[] signature = {66, 77};
    public static int planes;
    private static short bitsPerPixel;
    private static int pixelDataOffset;
    private static int importantColors;
    public static int colorCount;
    private static int width;
    private static int height;
    private static int imageDataSize;
    private static int fileSize;
    private static int paletteBytes;
    /**
     * Filled by buildPalette into a 256-slot array, then replaced by a copy exactly colorCount
     * long, so the palette write and index search see only used entries.
     */
    public static int[] palette;

    private static void computeLayout() {
        planes = 1;
        bitsPerPixel = 8;
        paletteBytes = colorCount * 4;
        pixelDataOffset = 54 + paletteBytes;
        // imageDataSize is the length of the RLE8 rows; pixelDataOffset already holds the palette.
        fileSize = imageDataSize + pixelDataOffset;
    }

    /**
     * Closes the stream it is given after writing, so the caller cannot keep writing to it.
     */
    public static void writeBmp(Image image, DataOutputStream dataOutputStream) throws Exception {
        width = image.getWidth();
        height = image.getHeight();
        ByteArrayOutputStream byteArrayOutputStream = encodeBmp(image);
        dataOutputStream.write(byteArrayOutputStream.toByteArray());
        dataOutputStream.close();
    }

    public static ByteArrayOutputStream encodeBmp(Image image) throws Exception {
        width = image.getWidth();
        height = image.getHeight();
        palette = new int[256];
        colorCount = buildPalette(image, palette);

        int[] paletteCopy = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            paletteCopy[i] = palette[i];
        }

        palette = paletteCopy;
        importantColors = colorCount;

        ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(rowBytes);
        int[] row = new int[width];
        int y = height;

        // RLE8 rows, bottom-up: each run is a count byte followed by a palette index
        while (--y >= 0) {
            // y counts down from height - 1, so the bottom row is read and written first.
            image.getRGB(row, 0, width, 0, y, width, 1);

            int pos = 0;
            int color = row[0];
            int count = 1;

            while (++pos < width) {
                int v = row[pos];
                // Runs stop at 255 because the count is one byte: 300 equal pixels become a run of
                // 255 then a run of 45.
                if (v == color && count < 255) {
                    count++;
                } else {
                    writeRawByte(os, count);
                    writeRawByte(os, findPaletteIndex(color));
                    color = v;
                    count = 1;
                }
            }

            // Writes the run still open at row end; every row has at least this one run because
            // count starts at 1.
            writeRawByte(os, count);
            writeRawByte(os, findPaletteIndex(color));
            // end of line
            writeRawByte(os, 0);
            writeRawByte(os, 0);

            // y reaches 0 on the top row, the last written, so the end-of-bitmap marker follows
            // only it.
            if (y == 0) {
                // end of bitmap
                writeRawByte(os, 0);
                writeRawByte(os, 1);
            }
        }

        imageDataSize = rowBytes.size();
        computeLayout();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        os = new DataOutputStream(bos);

        os.write(signature);
        writeInt32(os, fileSize);
        writeInt16(os, 0);
        writeInt16(os, 0);
        writeInt32(os, pixelDataOffset);
        // Info header size, then the dimensions; a positive height marks rows stored bottom-up.
        writeInt32(os, 40);
        writeInt32(os, width);
        writeInt32(os, height);
        writeInt16(os, planes);
        writeInt16(os, bitsPerPixel);
        // Compression code 1 selects RLE8, matching the run-length rows written below.
        writeInt32(os, 1);
        writeInt32(os, imageDataSize);
        writeInt32(os, 0);
        writeInt32(os, 0);
        writeInt32(os, colorCount);
        writeInt32(os, importantColors);

        for (int i = 0; i < palette.length; i++) {
            writePaletteEntry(os, palette[i]);
        }

        os.write(rowBytes.toByteArray());
        os.flush();
        return bos;
    }

    /**
     * Linear search over the trimmed palette; the first matching entry wins and its index is
     * stored as one byte.
     */
    private static byte findPaletteIndex(int color) {
        for (int i = 0; i < palette.length; i++) {
            if (color == palette[i]) {
                return (byte) i;
            }
        }

        return -1;
    }

    /**
     * Walks rows bottom-up like the encoder, passing the running size into
     * RowQuantizer.quantizeRow and taking the new size back.
     */
    private static int buildPalette(Image image, int[] palette) {
        int[] row = new int[width];
        int paletteSize = 0;
        int y = height;

        while (--y >= 0) {
            image.getRGB(row, 0, width, 0, y, width, 1);
            paletteSize = RowQuantizer.quantizeRow(row, palette, paletteSize);
        }

        return paletteSize;
    }

    /**
     * Little-endian, low byte first, as BMP header fields require; writeInt16 does the same for
     * two bytes.
     */
    private static void writeInt32(DataOutputStream os, int value) throws Exception {
        os.writeByte(value & 255);
        os.writeByte(value >> 8 & 255);
        os.writeByte(value >> 16 & 255);
        os.writeByte(value >> 24 & 255);
    }

    private static void writeInt16(DataOutputStream os, int value) throws Exception {
        os.writeByte(value & 255);
        os.writeByte(value >> 8 & 255);
    }

    private static void writeRawByte(DataOutputStream os, int value) throws Exception {
        os.writeByte(value);
    }

    /**
     * Emits the color's low three bytes, lowest first, then a zero pad, giving a four-byte palette
     * entry.
     */
    private static void writePaletteEntry(DataOutputStream os, int value) throws Exception {
        os.writeByte(value & 255);
        os.writeByte(value >> 8 & 255);
        os.writeByte(value >> 16 & 255);
        os.writeByte(0);
    }
}
