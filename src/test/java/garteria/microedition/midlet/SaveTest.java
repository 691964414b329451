/*
 * Checks screenshots taken from the browser canvas. settings goes through the "Screenshot
 * settings" screen to set a type, key -7 and a folder. The tests then press that key on the
 * canvas: type 1 and type 2 must each save one PNG or BMP whose pixels match the canvas. Type 0
 * must save nothing and leave the canvas shown. A folder off the card must show an exception
 * message.
 */
package garteria.microedition.midlet;

import static garteria.microedition.Emu.browser;
import static garteria.microedition.Emu.current;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import garteria.microedition.Emu;

/** Screenshots from the browser canvas's key, as set in "Screenshot settings". */
public class SaveTest {

    static final int KEY = -7;

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
    }

    static void settings(int type, String folder) throws Exception {
        Screenshot s = (Screenshot) MenuExtra.ME.screens[1];
        Emu.openMenu();
        Emu.select(MenuExtra.ME, "Screenshot settings");
        s.Escolha[0].setSelectedIndex(type, true);
        s.Escolha[1].setSelectedIndex(5, true);
        Screenshot.texto[0].setString(String.valueOf(KEY));
        Screenshot.texto[1].setString(folder);
        Emu.press(s.forma, "OK");
        Emu.leaveMenu();
        // The player is hidden before any shot, so the canvas is compared without it.
        browser.canvas.showPlayer(false);
    }

    static String[] files(String folder) {
        String[] names = new File(Emu.card, folder).list();
        // File.list gives null for a missing folder, read here as no files.
        return names == null ? new String[0] : names;
    }

    @Test
    public void theKeySavesTheCanvasAsPngAndAsBmp() throws Exception {
        String[] types = {"png", "bmp"};
        for (int type = 1; type <= 2; type++) {
            // Deleting the folder first leaves exactly one saved file; the delete only works on an
            // empty folder, which the file.delete at the loop's end leaves behind.
            new File(Emu.card, "e/shots").delete();
            settings(type, "e/shots/");
            Emu.key(browser.canvas, KEY);
            assertEquals("Saved successfully", Emu.message());
            String[] saved = files("e/shots");
            assertEquals(1, saved.length);
            // The name is Browser-, three dash-separated numbers and the extension of the chosen
            // type.
            assertTrue(saved[0], saved[0].matches("Browser-\\d{1,2}-\\d\\d-\\d\\d\\." + types[type - 1]));
            File file = new File(Emu.card, "e/shots/" + saved[0]);
            BufferedImage img = ImageIO.read(file);
            int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            for (int i = 0; i < rgb.length; i++) {
                // ImageIO returns ARGB values, so alpha is masked off and only the colour is
                // compared.
                rgb[i] &= 0xFFFFFF;
            }
            assertArrayEquals(Emu.pixels(browser.canvas), rgb);
            file.delete();
        }
    }

    @Test
    public void offSavesNothingAndAFolderOffTheCardShowsTheError() throws Exception {
        settings(0, "e/off/");
        Emu.key(browser.canvas, KEY);
        assertSame(browser.canvas, current());
        assertEquals(0, files("e/off").length);

        settings(1, "E:/UC95SS/");
        Emu.key(browser.canvas, KEY);
        String error = Emu.message();
        assertNotEquals("Saved successfully", error);
        assertTrue(error, error.contains("Exception"));
        // The card still holds just its two roots, so the failed save created no folder.
        assertEquals(2, Emu.card.list().length);
    }
}
