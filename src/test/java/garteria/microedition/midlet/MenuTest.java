/*
 * Drives the extra menu as a user would, through Emu's helpers: it opens the menu, selects
 * entries, fills fields, presses commands and keys, and then checks what each settings screen
 * kept. For each screen it checks the form's fields, the static arrays the screen publishes and
 * the record store slot it writes. The emulator is booted once for the class. Every test shares
 * the same MenuExtra instance and its screens array, so values one test saves are still there when
 * the next test opens a screen.
 */
package garteria.microedition.midlet;

import static garteria.microedition.Emu.current;
import static garteria.microedition.Emu.leaveMenu;
import static garteria.microedition.Emu.openMenu;
import static garteria.microedition.Emu.press;
import static garteria.microedition.Emu.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import garteria.microedition.Emu;

/** The extra menu and its settings screens, driven through their commands. */
public class MenuTest {

    static MenuExtra me;

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        // ME is read after booting, and the first test checks that this same instance is the
        // screen shown when the menu opens.
        me = MenuExtra.ME;
    }

    /**
     * Wraps one slot's raw bytes so readUTF and readInt take its fields in the order the screen
     * wrote them; below, slot 1 is download, 2 screenshot, 3 other and 4 heap.
     */
    static DataInputStream stored(int slot) {
        return new DataInputStream(new ByteArrayInputStream(me.readRMS(slot)));
    }

    /**
     * Lists the browser's rows top to bottom, so a test can compare a whole listing, order
     * included.
     */
    static java.util.List<String> entries(FileBrowser fb) {
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < fb.size(); i++) {
            names.add(fb.getString(i));
        }
        return names;
    }

    @Test
    public void eachEntryOpensItsScreenAndOkComesBack() throws Exception {
        openMenu();
        // The menu's first four rows must open these titles in row order, and OK on each must
        // return to the menu itself rather than to the canvas.
        String[] titles = {"Settings", "Screenshot settings", "Other settings", "Heap control"};
        for (int i = 0; i < titles.length; i++) {
            select(me, me.getString(i));
            assertEquals(titles[i], current().getTitle());
            press(current(), "OK");
            assertSame(me, current());
        }
        leaveMenu();
    }

    @Test
    public void downloadOkKeepsBackRestoresAndANewStartReads() throws Exception {
        Download d = (Download) me.screens[0];
        openMenu();
        select(me, "Download settings");
        d.texto[0].setString("3");
        // Box 4 is ticked so the test can see it survive both OK and a fresh start.
        d.Check.setSelectedIndex(4, true);
        press(d.forma, "OK");
        leaveMenu();
        // OK publishes the fields in the static S and B arrays and writes slot 1, whose first UTF
        // string is field 0.
        assertEquals("3", Download.S[0]);
        assertTrue(Download.B[4]);
        assertEquals("3", stored(1).readUTF());

        openMenu();
        select(me, "Download settings");
        d.texto[0].setString("7");
        // Back must drop the typed 7 and put the saved 3 back into the field.
        press(d.forma, "Back");
        assertEquals("3", d.texto[0].getString());

        Download fresh = new Download();
        fresh.start(me);
        // After start, the new instance shows the saved 3 and ticked box 4, not the 7 that Back
        // dropped.
        assertEquals("3", fresh.texto[0].getString());
        assertTrue(fresh.Check.isSelected(4));
    }

    @Test
    public void screenshotTakesTheKeyCodeAndAFolder() throws Exception {
        Screenshot s = (Screenshot) me.screens[1];
        openMenu();
        select(me, "Screenshot settings");
        // The indexes 2 and 8 are what OK stores in Screenshot.I and, as two ints after the two
        // strings, in slot 2.
        s.Escolha[0].setSelectedIndex(2, true);
        s.Escolha[1].setSelectedIndex(8, true);
        // Pressing field 0 opens a key catcher; the next key's code, -7 here, is written into the
        // field as decimal text and the form comes back.
        press(Screenshot.texto[0]);
        assertSame(s.getkey, current());
        s.getkey.keyPressed(-7);
        assertSame(s.forma, current());
        assertEquals("-7", Screenshot.texto[0].getString());

        // Field 1 opens the file browser; entering e/ and choosing "Save here" writes that folder,
        // trailing slash included, into the field.
        press(Screenshot.texto[1]);
        assertSame(s.fb, current());
        select(s.fb, "e/");
        select(s.fb, "Save here");
        assertSame(s.forma, current());
        assertEquals("e/", Screenshot.texto[1].getString());
        press(s.forma, "OK");
        leaveMenu();

        assertArrayEquals(new String[]{"-7", "e/"}, Screenshot.S);
        assertArrayEquals(new int[]{2, 8}, Screenshot.I);
        DataInputStream slot = stored(2);
        assertEquals("-7", slot.readUTF());
        assertEquals("e/", slot.readUTF());
        assertEquals(2, slot.readInt());
        assertEquals(8, slot.readInt());
    }

    @Test
    public void otherParsesRulesPicksAnImageAKeyAndTheGaugeAndBackRestores() throws Exception {
        Other o = (Other) me.screens[2];
        new File(Emu.card, "e/pics").mkdirs();
        // The PNG has an upper-case extension and sits beside a .txt, so the listing shows both
        // the filter and its case handling.
        new File(Emu.card, "e/pics/x.PNG").createNewFile();
        new File(Emu.card, "e/pics/y.txt").createNewFile();
        assertArrayEquals(new String[][]{{"_jar", ".jar"}, {"_jad", ".jad"}}, Other.SS);

        openMenu();
        select(me, "Other settings");
        // Rules are joined by & and each splits at >, so this text gives {_mp3, .mp3} and {a, ""};
        // a rule ending in > has an empty second part.
        o.texto[0].setString("_mp3>.mp3&a>");
        press(o.texto[1]);
        assertSame(o.fb, current());
        select(o.fb, "e/");
        select(o.fb, "pics/");
        assertEquals(Arrays.asList("x.PNG"), entries(o.fb));
        select(o.fb, "x.PNG");
        assertEquals("e/pics/x.PNG", o.texto[1].getString());
        press(o.texto[2]);
        assertSame(o.getkey, current());
        o.getkey.keyPressed(42);
        assertEquals("42", o.texto[2].getString());
        // The gauge value is what OK publishes as Other.N.
        o.nivelb.setValue(64);
        press(o.forma, "OK");
        leaveMenu();

        assertArrayEquals(new String[][]{{"_mp3", ".mp3"}, {"a", ""}}, Other.SS);
        assertEquals(64, Other.N);
        assertEquals("e/pics/x.PNG", Other.S[1]);
        DataInputStream slot = stored(3);
        // The first 16 bytes of slot 3 come ahead of the rule text and are skipped; only the rule
        // string is read.
        slot.skipBytes(16);
        assertEquals("_mp3>.mp3&a>", slot.readUTF());

        openMenu();
        select(me, "Other settings");
        o.texto[0].setString("x>y");
        o.nivelb.setValue(1);
        // Back must restore the text, the gauge and the parsed rules together.
        press(o.forma, "Back");
        assertEquals("_mp3>.mp3&a>", o.texto[0].getString());
        assertEquals(64, o.nivelb.getValue());
        assertArrayEquals(new String[][]{{"_mp3", ".mp3"}, {"a", ""}}, Other.SS);

        // A rule without ">" is kept and stored with the rest.
        openMenu();
        select(me, "Other settings");
        o.texto[0].setString("abc");
        press(o.forma, "OK");
        leaveMenu();
        // A rule with no > becomes a pair whose two parts are both the whole rule.
        assertArrayEquals(new String[][]{{"abc", "abc"}}, Other.SS);
        slot = stored(3);
        slot.skipBytes(16);
        assertEquals("abc", slot.readUTF());
    }

    @Test
    public void heapYesShowsTheSizesAndNoDeactivates() throws Exception {
        Heap h = (Heap) me.screens[3];
        openMenu();
        select(me, "Heap control");
        // Choice 0 activates the heap display and choice 1 deactivates it, as the labels checked
        // below show.
        h.Check.setSelectedIndex(0, true);
        h.tempo.setValue(1);
        press(h.forma, "OK");
        leaveMenu();
        // The text is filled in after OK returns, so the test polls up to 50 times at 100 ms,
        // about five seconds.
        for (int i = 0; i < 50 && h.item.getText() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("Status: Activate", h.item.getLabel());
        assertTrue(h.item.getText(), h.item.getText().matches("Total heap[\\d.]+ [KM]?B\nMemoria Livre: [\\d.]+ [KM]?B"));
        DataInputStream slot = stored(4);
        // Slot 4 holds the choice index, then the tempo value.
        assertEquals(0, slot.readInt());
        assertEquals(1, slot.readInt());

        openMenu();
        select(me, "Heap control");
        h.Check.setSelectedIndex(1, true);
        press(h.forma, "OK");
        leaveMenu();
        for (int i = 0; i < 50 && !h.item.getLabel().equals("Status: Deactivate"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Status: Deactivate", h.item.getLabel());
        assertEquals(1, stored(4).readInt());
    }

    @Test
    public void fileBrowserSortsGoesUpFillsTheFieldAndRemembersTheFolder() throws Exception {
        File dir = new File(Emu.card, "e/fb");
        new File(dir, "Sub").mkdirs();
        for (String name : new String[]{"b.PNG", "a.png", "C.gif", "note.txt"}) {
            new File(dir, name).createNewFile();
        }
        Form form = new Form("f");
        TextField field = new TextField("path", "", 100, TextField.ANY);
        String[] exts = {".png", ".gif"};
        // The open file count is taken first, so the last check shows that both browsers closed
        // every file they opened.
        int open = Emu.openFiles();
        FileBrowser fb = new FileBrowser(form, field, exts, 7);
        fb.ShowDir();
        // At the top level only the card's two roots are listed.
        assertEquals(Arrays.asList("c/", "e/"), entries(fb));
        select(fb, "e/");
        select(fb, "fb/");
        // Only .png and .gif files are listed, whatever the case of the extension, sorted ignoring
        // case (a, b, C), and the folder comes last; note.txt is left out.
        assertEquals(Arrays.asList("a.png", "b.PNG", "C.gif", "Sub/"), entries(fb));
        // Back goes up one level to e/, where fb/ is listed again.
        press(fb, "Back");
        assertTrue(entries(fb).contains("fb/"));
        select(fb, "fb/");
        select(fb, "C.gif");
        assertEquals("e/fb/C.gif", field.getString());

        // A second browser built with the same arguments opens in the folder the first last used,
        // so both lists match.
        FileBrowser again = new FileBrowser(form, field, exts, 7);
        again.ShowDir();
        assertEquals(entries(fb), entries(again));
        assertEquals(open, Emu.openFiles());
    }
}
