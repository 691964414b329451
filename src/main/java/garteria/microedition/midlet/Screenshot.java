/*
 * Shows a form for the screenshot format, compression level, trigger key code and save folder. The
 * key field opens a getKey screen and the folder field opens a FileBrowser with no extension
 * filter, so only folders and a "Save here" entry are offered, and its last folder is kept in
 * store "Rms0". update copies the fields into the static S and I, restore puts them back on Back,
 * and writeRMS stores two strings then two choice indexes in record slot 2, in the order read
 * parses them.
 */
package garteria.microedition.midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

public class Screenshot implements CommandListener, ItemCommandListener, Exec {
    Displayable back;
    FileBrowser fb;
    getKey getkey;
    ChoiceGroup[] Escolha;
    /**
     * Static, so each call to start replaces the fields seen through it everywhere.
     */
    public static TextField[] texto;
    public static int[] I;
    /**
     * Labels for the compression choice; I[1] keeps the index, so level "1" is stored as 0 and "9"
     * as 8.
     */
    public static String[] level =
    {
        "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    public Form forma;
    public static String[] S;

    public void start(Displayable back) {
        this.back = back;
        forma = new Form ("Screenshot settings");

        Escolha = new ChoiceGroup[2];
        texto = new TextField[2];

        Escolha[0] = new ChoiceGroup("Type of screenshot", Choice.POPUP, new String[]
                {
                    "OFF", "PNG", "BMP"
                }, null);
        Escolha[1] = new ChoiceGroup("Level of compression", Choice.POPUP, level, null);

        texto[0] = new TextField("Key for screenshot", "-10", 7, TextField.ANY);
        texto[1] = new TextField("Sceenshot path", "E:/UC95SS/", 1024, TextField.ANY);
        forma.addCommand(new Command("Back", Command.BACK, 0));
        forma.addCommand(new Command("OK", Command.ITEM, 0));
        texto[0].setDefaultCommand(new Command("Get code", Command.ITEM, 0));
        texto[0].setItemCommandListener(this);

        texto[1].setDefaultCommand(new Command("Navigate/browse", Command.ITEM, 0));
        texto[1].setItemCommandListener(this);
        forma.setCommandListener(this);

        for (int i = 0; i < 2; i++) {
            forma.append(Escolha[i]);
        }
        for (int i = 0; i < 2; i++) {
            forma.append(texto[i]);
        }

        // A null filter makes the browser list folders only, with "Save here" to pick the current
        // one.
        fb = new FileBrowser(forma, texto[1], null, 0);
        getkey = new getKey(forma, texto[0]);

        read();
        update();
    }

    /**
     * Browse fills the list first, since the browser does not list on construction.
     */
    public void commandAction(Command c, Item item) {
        String aux = c.getLabel();
        if (aux.equals("Navigate/browse")) {
            fb.ShowDir();
            MIDlek.display.setCurrent(fb);
        } else if (aux.equals("Get code")) {
            MIDlek.display.setCurrent(getkey);
        }
    }

    public void commandAction(Command c, Displayable d) {
        String aux = c.getLabel();
        if (aux.equals("OK")) {
            MIDlek.display.setCurrent(back);
        } else if (aux.equals("Back")) {
            restore();
            MIDlek.display.setCurrent(back);
        }
    }

    public void update() {
        if (S == null) {
            S = new String[2];
        }
        if (I == null) {
            I = new int[2];
        }

        for (int i = 0; i < 2; i++) {
            S[i] = texto[i].getString();
            I[i] = Escolha[i].getSelectedIndex();
        }
    }

    /**
     * Does nothing until update has allocated both arrays.
     */
    public void restore() {
        if (S != null && I != null) {
            for (int i = 0; i < 2; i++) {
                texto[i].setString(S[i]);
                Escolha[i].setSelectedIndex(I[i], true);
            }
        }
    }

    /**
     * Writes from the widgets, which update has just copied, so the stored values match S and I.
     */
    public void writeRMS() {
        update();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < 2; i++) {
                dos.writeUTF(texto[i].getString());
            }
            for (int i = 0; i < 2; i++) {
                dos.writeInt(Escolha[i].getSelectedIndex());
            }

            byte[] bytes = baos.toByteArray();
            MenuExtra.ME.writeRMS(bytes, 2);

            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Null means nothing was stored, so the defaults stay; a short record throws part way and
     * leaves the fields read so far set.
     */
    public void read() {
        byte[] rms = MenuExtra.ME.readRMS(2);
        if (rms == null) {
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rms);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < 2; i++) {
                texto[i].setString(dis.readUTF());
            }
            for (int i = 0; i < 2; i++) {
                Escolha[i].setSelectedIndex(dis.readInt(), true);
            }
        } catch (Exception e) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
