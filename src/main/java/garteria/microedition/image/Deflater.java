package garteria.microedition.image;

import java.io.ByteArrayOutputStream;

/**
 * zlib compressor (RFC 1950): one DEFLATE block with the fixed Huffman codes (RFC 1951) and the
 * Adler-32 trailer. The level sets how many earlier places with the same three bytes are tried
 * for a match, 1 at level 1 up to 256 at level 9. Of the literals and matches found, the mix with
 * the fewest bits is written; a higher level only adds matches, so it never gives more bytes.
 */
public class Deflater {

    static final int[] LENGTH = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43,
        51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    static final int[] DISTANCE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257,
        385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    static final int WINDOW = 32768;
    /**
     * Bits that a match of each length takes for its length code and extra bits.
     */
    static final int[] LENGTH_BITS = new int[259];

    static {
        for (int l = 3; l <= 258; l++) {
            int lc = code(LENGTH, l);
            LENGTH_BITS[l] = (lc < 23 ? 7 : 8) + lengthExtra(lc);
        }
    }
    ByteArrayOutputStream out;
    int bits, nbits;

    public byte[] deflate(byte[] data, int level) {
        int n = data.length, tries = 1 << (level - 1);
        int[] head = new int[WINDOW], prev = new int[WINDOW];
        // cost[i]: fewest bits for the first i bytes, reached by a step of step[i] bytes that is a
        // match at distance dist[i], or a literal when step[i] is 1.
        int[] cost = new int[n + 1], step = new int[n + 1], dist = new int[n + 1];
        for (int i = 0; i < WINDOW; i++) {
            head[i] = -1;
        }
        for (int i = 1; i <= n; i++) {
            cost[i] = Integer.MAX_VALUE;
        }
        for (int i = 0; i < n; i++) {
            relax(cost, step, dist, i, 1, 0, (data[i] & 0xFF) < 144 ? 8 : 9);
            if (i + 3 > n) {
                continue;
            }
            int hash = ((data[i] & 0xFF) << 10 ^ (data[i + 1] & 0xFF) << 5 ^ (data[i + 2] & 0xFF)) & (WINDOW - 1);
            int limit = Math.min(258, n - i), best = 2;
            // Nearer places come first and cost no more bits, so a farther one only adds lengths
            // beyond the best so far.
            for (int at = head[hash], k = tries; at >= 0 && i - at <= WINDOW && k > 0 && best < limit; at = prev[at & (WINDOW - 1)], k--) {
                int m = 0;
                while (m < limit && data[at + m] == data[i + m]) {
                    m++;
                }
                if (m > best) {
                    int dc = code(DISTANCE, i - at), dbits = 5 + distanceExtra(dc);
                    for (int l = best + 1; l <= m; l++) {
                        relax(cost, step, dist, i, l, i - at, LENGTH_BITS[l] + dbits);
                    }
                    best = m;
                }
            }
            prev[i & (WINDOW - 1)] = head[hash];
            head[hash] = i;
        }

        // The chosen steps, found from the end backwards; cost is no longer needed and holds them.
        int count = 0;
        for (int p = n; p > 0; p -= step[p]) {
            cost[count++] = p;
        }
        out = new ByteArrayOutputStream();
        bits = nbits = 0;
        out.write(0x78);
        out.write(0x9C);
        put(1, 1);  // last block
        put(1, 2);  // fixed Huffman codes
        for (int k = count - 1; k >= 0; k--) {
            int end = cost[k], l = step[end];
            if (l == 1) {
                symbol(data[end - 1] & 0xFF);
            } else {
                int lc = code(LENGTH, l), dc = code(DISTANCE, dist[end]);
                symbol(257 + lc);
                put(l - LENGTH[lc], lengthExtra(lc));
                huffman(dc, 5);
                put(dist[end] - DISTANCE[dc], distanceExtra(dc));
            }
        }
        symbol(256);
        if (nbits > 0) {
            out.write(bits);
        }
        int s1 = 1, s2 = 0;
        for (int i = 0; i < n; i++) {
            s1 = (s1 + (data[i] & 0xFF)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        out.write(s2 >> 8);
        out.write(s2);
        out.write(s1 >> 8);
        out.write(s1);
        return out.toByteArray();
    }

    static void relax(int[] cost, int[] step, int[] dist, int from, int length, int distance, int bits) {
        int c = cost[from] + bits;
        if (c < cost[from + length]) {
            cost[from + length] = c;
            step[from + length] = length;
            dist[from + length] = distance;
        }
    }

    /**
     * Index of the last base in table that is not above v.
     */
    static int code(int[] table, int v) {
        int i = table.length - 1;
        while (table[i] > v) {
            i--;
        }
        return i;
    }

    static int lengthExtra(int lc) {
        return lc < 8 || lc == 28 ? 0 : (lc - 4) / 4;
    }

    static int distanceExtra(int dc) {
        return dc < 4 ? 0 : (dc - 2) / 2;
    }

    void symbol(int v) {
        if (v < 144) {
            huffman(0x30 + v, 8);
        } else if (v < 256) {
            huffman(0x190 + v - 144, 9);
        } else if (v < 280) {
            huffman(v - 256, 7);
        } else {
            huffman(0xC0 + v - 280, 8);
        }
    }

    /**
     * Huffman codes are packed from their most significant bit.
     */
    void huffman(int code, int length) {
        int reversed = 0;
        for (int i = 0; i < length; i++) {
            reversed = reversed << 1 | (code & 1);
            code >>= 1;
        }
        put(reversed, length);
    }

    void put(int value, int length) {
        bits |= value << nbits;
        nbits += length;
        while (nbits >= 8) {
            out.write(bits);
            bits >>>= 8;
            nbits -= 8;
        }
    }
}
