/*
 * Shows a settings form of five checkboxes and three numeric fields and keeps a committed copy of
 * their values in the static S and B arrays. start builds the widgets, then read loads record slot
 * 1 into them and update copies them into S and B. On Back, restore puts the committed values back
 * into the widgets. writeRMS commits the widgets and stores S and B in slot 1, in the same order
 * read parses them.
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
import javax.microedition.lcdui.TextField;

public class Download implements Exec, CommandListener
{
    Displayable back;
    TextField[] texto;
    ChoiceGroup Check;
    /**
     * Committed text values, indexed like texto; being static, they are shared by every Download
     * instance and outlive the form.
     */
    public static String[] S;
    public static boolean[] B;
    Form forma;
    /**
     * TEXTS counts the text fields and CHECKS the checkboxes. They fix the stored record layout, so
     * changing either changes the format that read expects.
     */
    int TEXTS = 3, CHECKS = 5;

    /**
     * Must run before any other method, since restore, update, read and writeRMS use the widgets
     * built here. Calling read before update makes S and B hold the stored values, or the defaults
     * when nothing is stored.
     */
    public void start(Displayable back) {
        this.back = back;
        forma = new Form("Settings");
        forma.setCommandListener(this);

        forma.addCommand(new Command("Back", Command.BACK, 0));
        forma.addCommand(new Command("OK", Command.ITEM, 0));

        Check = new ChoiceGroup("Settings", Choice.MULTIPLE);
        Check.append("Sound when download completed", null);
        Check.append("Continue download(case of error)", null);
        Check.append("Exit(after download completed)", null);
        Check.append("Change download block", null);
        Check.append("Activate jad2jar Convert", null);

        texto = new TextField[TEXTS];
        texto[0] = new TextField("Downloads at a time", "10", 3, TextField.NUMERIC);
        texto[1] = new TextField("Download buffer", "10", 32, TextField.NUMERIC);
        texto[2] = new TextField("Download block", "0", 32, TextField.NUMERIC);

        forma.append(Check);
        for (int i = 0; i < TEXTS; i++) {
            forma.append(texto[i]);
        }

        read();
        update();
    }

    /**
     * OK leaves edits in the widgets without copying them to S and B; only Back reverts the
     * widgets to the committed values.
     */
    public void commandAction(Command c, Displayable d) {
        String aux = c.getLabel();
        if (aux.equals("Back")) {
            restore();
            MIDlek.display.setCurrent(back);
        } else if (aux.equals("OK")) {
            MIDlek.display.setCurrent(back);
        }
    }

    public void restore()
    {
        for (int i = 0; i < TEXTS; i++) {
            texto[i].setString(S[i]);
        }
        for (int i = 0; i < CHECKS; i++) {
            Check.setSelectedIndex(i, B[i]);
        }
    }

    /**
     * The arrays are allocated once and then overwritten in place, so the same array objects stay
     * in use across calls.
     */
    public void update() {
        if (S == null) {
            S = new String[TEXTS];
        }
        if (B == null) {
            B = new boolean[CHECKS];
        }

        for (int i = 0; i < TEXTS; i++) {
            S[i] = texto[i].getString();
        }
        for (int i = 0; i < CHECKS; i++) {
            B[i] = Check.isSelected(i);
        }
    }

    /**
     * Layout is three UTF strings then five booleans, in index order; if any write fails, the
     * exception is swallowed and nothing is stored.
     */
    public void writeRMS() {
        update();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < TEXTS; i++) {
                dos.writeUTF(S[i]);
            }
            for (int i = 0; i < CHECKS; i++) {
                dos.writeBoolean(B[i]);
            }

            byte[] bytes = baos.toByteArray();
            MenuExtra.ME.writeRMS(bytes, 1);

            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    /**
     * A null record means nothing was stored, so the widget defaults stay. A record shorter than
     * three strings and five booleans throws part way, and the exception is swallowed, leaving the
     * fields read so far set and the rest unchanged.
     */
    public void read() {
        byte[] rms = MenuExtra.ME.readRMS(1);
        if (rms == null) {
            return;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rms);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < TEXTS; i++) {
                texto[i].setString(dis.readUTF());
            }
            for (int i = 0; i < CHECKS; i++) {
                Check.setSelectedIndex(i, dis.readBoolean());
            }

            dis.close();
            bais.close();
        } catch (Exception e) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
