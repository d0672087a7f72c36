/*
 * Collects the distinct colors of image rows into BmpEncoder's palette. Colors past the palette's
 * length get no entry; BmpEncoder writes those pixels as index 255.
 */
public final class RowQuantizer {
    /**
     * Appends each color of row that palette[0..size) lacks, while size is below palette.length,
     * and returns the new size.
     */
    public static int quantizeRow(int[] row, int[] palette, int size) {
        for (int x = 0; x < row.length; x++) {
            int i = 0;
            while (i < size && palette[i] != row[x]) {
                i++;
            }

            if (i == size && size < palette.length) {
                palette[size++] = row[x];
            }
        }

        return size;
    }
}
