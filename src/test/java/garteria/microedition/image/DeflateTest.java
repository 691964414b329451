/*
 * Checks Deflater against java.util.zip.Inflater. The same text is compressed at each level from 1
 * to 9 and must inflate back byte for byte. Each level must give no more bytes than the level
 * below it, and level 9 must beat level 1.
 */
package garteria.microedition.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;

import org.junit.Test;

public class DeflateTest {

    @Test
    public void aHigherLevelIsNeverLargerAndEveryLevelInflatesAlike() throws Exception {
        String[] words = {"heap ", "key ", "menu ", "save ", "png ", "bmp ", "screen ", "path "};
        Random random = new Random(7);
        StringBuilder text = new StringBuilder();
        while (text.length() < 40000) {
            // The fixed seed 7 gives the same text on every run; about one word in twenty is
            // followed by a random byte, which breaks up long matches.
            text.append(words[random.nextInt(words.length)]).append(random.nextInt(100) < 5 ? (char) random.nextInt(256) : "");
        }
        byte[] data = text.toString().getBytes("ISO-8859-1");
        int[] sizes = new int[10];
        // MAX_VALUE lets level 1 pass the no-larger check.
        sizes[0] = Integer.MAX_VALUE;
        for (int level = 1; level <= 9; level++) {
            byte[] z = new Deflater().deflate(data, level);
            sizes[level] = z.length;
            assertTrue(Arrays.toString(sizes), sizes[level] <= sizes[level - 1]);
            Inflater inflater = new Inflater();
            inflater.setInput(z);
            // One byte more than the data, so any extra output shows up as a length mismatch.
            byte[] out = new byte[data.length + 1];
            int n = inflater.inflate(out);
            assertTrue(inflater.finished());
            assertArrayEquals(data, Arrays.copyOf(out, n));
        }
        assertTrue(Arrays.toString(sizes), sizes[9] < sizes[1]);
    }
}
