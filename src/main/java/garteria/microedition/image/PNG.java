package garteria.microedition.image;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

/**
 * PNG encoder: signature, IHDR, one IDAT with the scanlines compressed by deflater at level, IEND.
 */
public class PNG {

    /**
     * Compression level, 1 (fastest) to 9 (smallest).
     */
    public static int level;
    /**
     * Bits a pixel: 32 writes 8-bit RGBA (colour type 6), anything else 8-bit RGB (colour type 2).
     */
    public int bitsPerPixel;
    /**
     * Work buffer of at least 24 bytes: the IHDR data at 0, a chunk's length at 16 and CRC at 20.
     */
    public byte[] buffer;
    public Deflater deflater;

    public byte[] toPNG(Image img) {
        int w = img.getWidth(), h = img.getHeight(), bytes = bitsPerPixel == 32 ? 4 : 3;
        int[] row = new int[w];
        byte[] raw = new byte[h * (w * bytes + 1)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            img.getRGB(row, 0, w, 0, y, w, 1);
            // Each scanline starts with its filter type, 0 (None).
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (row[x] >> 16);
                raw[p++] = (byte) (row[x] >> 8);
                raw[p++] = (byte) row[x];
                if (bytes == 4) {
                    raw[p++] = (byte) (row[x] >>> 24);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        putInt(buffer, 0, w);
        putInt(buffer, 4, h);
        buffer[8] = 8;
        buffer[9] = (byte) (bytes == 4 ? 6 : 2);
        buffer[10] = buffer[11] = buffer[12] = 0;
        chunk(out, "IHDR", buffer, 13);
        byte[] idat = deflater.deflate(raw, level);
        chunk(out, "IDAT", idat, idat.length);
        chunk(out, "IEND", buffer, 0);
        return out.toByteArray();
    }

    void chunk(ByteArrayOutputStream out, String type, byte[] data, int length) {
        byte[] name = type.getBytes();
        int crc = ~crc(crc(0xFFFFFFFF, name, 4), data, length);
        putInt(buffer, 16, length);
        putInt(buffer, 20, crc);
        out.write(buffer, 16, 4);
        out.write(name, 0, 4);
        out.write(data, 0, length);
        out.write(buffer, 20, 4);
    }

    static int crc(int crc, byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
            }
        }
        return crc;
    }

    static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
