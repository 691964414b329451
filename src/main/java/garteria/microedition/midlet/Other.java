/*
 * Shows a form of upload, download counter, font, background image and transparency settings, and
 * keeps committed copies in the static I, S and N fields. The image path field opens a FileBrowser
 * filtered to image files, whose last folder is kept in store "Rms1", and the key field opens a
 * getKey screen tied to that field. update commits the widgets and parses the rename rules in S[0]
 * into SS; restore puts the committed values back on Back. writeRMS stores four choice indexes,
 * three strings and the gauge value in record slot 3, in the order read expects.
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
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import garteria.microedition.io.IniFile;

public class Other implements Exec, CommandListener, ItemCommandListener {
    Displayable back;
    Form forma;
    TextField[] texto;
    ChoiceGroup[] Check;
    Gauge nivelb;
    FileBrowser fb;
    getKey getkey;
    
    /**
     * Rename rules as {from, to} pairs, one row per rule, rebuilt by nameUpload from S[0].
     */
    public static String[][] SS;
    public static String[] S;
    public static Boolean[] B;
    public static int[] I;
    /**
     * Style constants in the same order as the Font choices, so I[2] indexes it directly: 0
     * (Normal) gives STYLE_PLAIN and 3 (Underlined) gives STYLE_UNDERLINED.
     */
    public static int[] F = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC,
        Font.STYLE_UNDERLINED};
    /**
     * Committed transparency gauge value, from 0 to 127.
     */
    public static int N;

    public void start(Displayable back) {
        this.back = back;
        forma = new Form("Other settings");

        Check = new ChoiceGroup[4];
        Check[0] = new ChoiceGroup("Auto modify name(upload)", Choice.EXCLUSIVE, new String[]
                {
                    "Yes", "No"
                }, null);
        Check[1] = new ChoiceGroup("Download counter", Choice.EXCLUSIVE, new String[]
                {
                    "Time left", "Percentage"
                }, null);
        Check[2] = new ChoiceGroup("Font", Choice.POPUP, new String[]
                {
                    "Normal", "Bold", "Italic", "Underlined"
                }, null);
        Check[3] = new ChoiceGroup("Background image", Choice.EXCLUSIVE, new String[]
                {
                    "Yes", "No"
                }, null);
        Check[3].setSelectedIndex(1, true);

        texto = new TextField[3];
        // The default holds two rules in the from>to&from>to form: _jar to .jar and _jad to .jad.
        texto[0] = new TextField("Modify name for upload", "_jar>.jar&_jad>.jad", 1024, TextField.ANY);
        texto[1] = new TextField("Image path", "E:/", 5000, TextField.ANY);
        texto[1].setDefaultCommand(new Command("Navigte/browse", Command.ITEM, 0));
        texto[1].setItemCommandListener(this);
        texto[2] = new TextField("Music player show/hide key", "42", 7, TextField.NUMERIC);
        texto[2].setDefaultCommand(new Command("Get code", Command.ITEM, 0));
        texto[2].setItemCommandListener(this);

        nivelb = new Gauge("Level of transparency", true, 127, 0);
        nivelb.setLayout(Item.LAYOUT_CENTER);

        for (int i = 0; i < Check.length; i++) {
            forma.append(Check[i]);
        }
        for (int i = 0; i < texto.length; i++) {
            forma.append(texto[i]);
        }
        forma.append(nivelb);

        forma.setCommandListener(this);
        forma.addCommand(new Command("OK", Command.ITEM, 0));
        forma.addCommand(new Command("Back", Command.BACK, 0));

        // Store index 1 keeps this browser's last folder separate from the screenshot browser,
        // which uses 0.
        fb = new FileBrowser(forma, texto[1], new String[]
                {
                    ".png", ".jpg", ".jpeg", ".gif"
                }, 1);
        getkey = new getKey(forma, texto[2]);

        read();
        update();
    }

    /**
     * Browse fills the list first, since the browser does not list on construction; the chosen
     * path lands in texto[1].
     */
    public void commandAction(Command c, Item item) {
        String aux = c.getLabel();
        if (aux.equals("Navigte/browse")) {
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

    // parses the "from>to&from>to" rename rules into SS
    static void nameUpload(Other a) {
        // Reads the static S[0], so update or restore must have filled S first; SS is replaced on
        // each call.
        String[] aux = IniFile.splitString(S[0], "&");

        if (SS != null) {
            SS = null;
        }
        SS = new String[aux.length][2];

        for (int i = 0; i < aux.length; i++) {
            String[] extra = IniFile.splitString(aux[i], ">");
            SS[i][0] = extra[0];
            // A rule without ">" (or an empty field) replaces its text with itself.
            SS[i][1] = extra.length > 1 ? extra[1] : extra[0];
        }
    }

    public void update() {
        if (I == null) {
            I = new int[Check.length];
        }
        if (S == null) {
            S = new String[texto.length];
        }

        for (int i = 0; i < I.length; i++) {
            I[i] = Check[i].getSelectedIndex();
        }

        for (int i = 0; i < S.length; i++) {
            S[i] = texto[i].getString();
        }

        N = nivelb.getValue();
        nameUpload(this);
    }

    public void restore() {
        for (int i = 0; i < I.length; i++) {
            Check[i].setSelectedIndex(I[i], true);
        }
        for (int i = 0; i < S.length; i++) {
            texto[i].setString(S[i]);
        }

        nivelb.setValue(N);
        nameUpload(this);
    }

    /**
     * Layout is four ints, three UTF strings, then the gauge int.
     */
    public void writeRMS() {
        update();

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < I.length; i++) {
                dos.writeInt(I[i]);
            }
            for (int i = 0; i < S.length; i++) {
                dos.writeUTF(S[i]);
            }

            dos.writeInt(N);

            byte[] bytes = baos.toByteArray();
            MenuExtra.ME.writeRMS(bytes, 3);

            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    /**
     * A missing record makes the first read throw; the exception is swallowed and the defaults
     * stay. A short record stops part way, leaving the fields read so far loaded.
     */
    public void read() {
        byte[] rms = MenuExtra.ME.readRMS(3);

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rms);
            DataInputStream dis = new DataInputStream(bais);

            for (int i = 0; i < Check.length; i++) {
                Check[i].setSelectedIndex(dis.readInt(), true);
            }
            for (int i = 0; i < texto.length; i++) {
                texto[i].setString(dis.readUTF());
            }

            nivelb.setValue(dis.readInt());

            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
