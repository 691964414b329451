package garteria.microedition;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;

import static org.junit.Assert.assertSame;

import garteria.microedition.midlet.MIDlek;
import garteria.microedition.midlet.MenuExtra;
import unnamed.Browser;

/**
 * Boots the emulator once for all tests, with the browser stand-in and a card in a temporary
 * folder, and presses the commands of the real screens.
 */
public class Emu {

    public static File card;
    public static Browser browser;

    public static synchronized Browser boot() throws Exception {
        if (browser == null) {
            File home = Files.createTempDirectory("emu").toFile();
            System.setProperty("user.home", home.getPath());
            card = new File(home, ".microemulator/filesystem");
            Headless.main(new String[]{"--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad",
                "stubs/unnamed/Browser.jad", "--appclassloader", "system", "--rms", "memory", "unnamed.Browser"});
            browser = (Browser) MIDlek.Midlet;
            current();
            // The emulator makes its roots c/ and e/ when first asked, if the card is empty then.
            FileSystemRegistry.listRoots();
        }
        return browser;
    }

    /** The current screen once every screen change asked for so far has been made. */
    public static Displayable current() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        MIDlek.display.callSerially(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        return MIDlek.display.getCurrent();
    }

    /** Opens the extra menu from the browser's canvas. */
    public static void openMenu() throws Exception {
        MIDlek.display.setCurrent(browser.canvas);
        assertSame(browser.canvas, current());
        press(browser.canvas, "Extra menu");
        assertSame(MenuExtra.ME, current());
    }

    /** Leaves the extra menu, which stores every screen, back to the browser's canvas. */
    public static void leaveMenu() throws Exception {
        press(MenuExtra.ME, "Back");
        assertSame(browser.canvas, current());
    }

    /** The text of the message that shows within 10 s; the browser's canvas comes back after it. */
    public static String message() throws Exception {
        for (int i = 0; i < 200; i++) {
            if (current() instanceof Alert) {
                String text = ((Alert) current()).getString();
                MIDlek.display.setCurrent(browser.canvas);
                current();
                return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

    /** Presses the key with this code on canvas. */
    public static void key(Canvas canvas, int code) throws Exception {
        Method m = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        m.invoke(canvas, code);
    }

    /** The pixels that canvas paints, as 0xRRGGBB. */
    public static int[] pixels(Canvas canvas) throws Exception {
        Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Method m = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        m.setAccessible(true);
        m.invoke(canvas, img.getGraphics());
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /** Fires the command with this label on d, as its key would. */
    public static void press(Displayable d, String label) throws Exception {
        for (Object c : (Vector<?>) call(Displayable.class, d, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(Displayable.class, d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /** Fires the default command of item. */
    public static void press(Item item) throws Exception {
        ((ItemCommandListener) field(item, "commandListener")).commandAction((Command) field(item, "defaultCommand"), item);
    }

    /** Chooses the entry of an implicit list that reads text. */
    public static void select(List list, String text) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                list.setSelectedIndex(i, true);
                ((CommandListener) call(Displayable.class, list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** How many file connections the emulator holds open. */
    public static int openFiles() throws Exception {
        Object files = ImplFactory.getCGFImplementation("file:///");
        Field f = files.getClass().getDeclaredField("openConnection");
        f.setAccessible(true);
        return ((java.util.List<?>) f.get(files)).size();
    }

    static Object call(Class<?> type, Object on, String name) throws Exception {
        Method m = type.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(on);
    }

    static Object field(Item item, String name) throws Exception {
        Field f = Item.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(item);
    }
}
