/*
 * Turns an LCDUI Image into the bytes of a BMP file. writeImage sizes one array and fills the
 * header through putInt. It then reads the image one row at a time with getRGB and stores each
 * pixel as blue, green, red, dropping alpha.
 */
package garteria.microedition.image;

import javax.microedition.lcdui.Image;

/**
 * Uncompressed 24-bit BMP: BITMAPFILEHEADER, BITMAPINFOHEADER, then the rows bottom-up, each
 * padded to 4 bytes.
 */
public class BMP {

    Image img;

    public BMP(Image img) {
        this.img = img;
    }

    public byte[] writeImage() {
        // Rows round up to a multiple of 4 bytes: a width of 5 gives 15 bytes and a rowSize of 16.
        int w = img.getWidth(), h = img.getHeight(), rowSize = (w * 3 + 3) / 4 * 4;
        byte[] b = new byte[54 + rowSize * h];
        b[0] = 'B';
        b[1] = 'M';
        putInt(b, 2, b.length);
        putInt(b, 10, 54);
        putInt(b, 14, 40);
        putInt(b, 18, w);
        putInt(b, 22, h);
        b[26] = 1;
        b[28] = 24;
        putInt(b, 34, rowSize * h);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            img.getRGB(row, 0, w, 0, y, w, 1);
            // Image row 0 lands in the last stored row, since BMP rows run bottom-up.
            int p = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                b[p++] = (byte) row[x];
                b[p++] = (byte) (row[x] >> 8);
                b[p++] = (byte) (row[x] >> 16);
            }
        }
        return b;
    }

    /** Little-endian, as BMP headers are. */
    static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
