/*
 * Shows a form to switch periodic garbage collection on or off and to set its interval in seconds,
 * then runs that loop on a background thread. update copies the Yes/No choice and the gauge value
 * into settings and replaces the running thread. run sleeps for the interval, calls System.gc and
 * shows total and free memory, until the choice is No or the thread is interrupted. The two values
 * are stored as ints in record slot 4.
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
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import unnamed.FileUtil;

public class Heap implements Exec, CommandListener, Runnable
{
    Displayable back;
    Form forma;
    ChoiceGroup Check;
    Gauge tempo;
    String[] onoff =
    {
        "Activate", "Deactivate"
    };
    Thread loop;
    StringItem item;
    /**
     * settings[0] is the selected index, 0 for Yes and 1 for No, and settings[1] is the interval
     * in seconds; the thread reads both on every pass.
     */
    int[] settings;

    public void start(Displayable back) {
        this.back = back;

        forma = new Form("Heap control");

        Check = new ChoiceGroup("Auto heap clear", Choice.EXCLUSIVE, new String[]
                {
                    "Yes", "No"
                }, null);
        item = new StringItem("Status: " + onoff[1], null);
        // Interactive gauge from 0 to 120 seconds, starting at 5.
        tempo = new Gauge("Time for heap cleaning", true, 120, 5);
        tempo.setLayout(Item.LAYOUT_CENTER);

        Check.setSelectedIndex(1, true);

        forma.append(item);
        forma.append(Check);
        forma.append(tempo);

        forma.addCommand(new Command("OK", Command.ITEM, 0));
        forma.addCommand(new Command("Back", Command.BACK, 0));
        forma.setCommandListener(this);

        read();
        update();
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

    public void run() {
        try {
            // runs while auto heap clear is set to "Yes"
            while (settings[0] != 1) {
                // A gauge of 5 sleeps 5000 ms; a gauge of 0 makes the collections run back to
                // back.
                Thread.sleep(settings[1] * 1000);
                System.gc();

                item.setLabel("Status: " + onoff[0]);
                item.setText("Total heap" + FileUtil.SizeToStr(Runtime.getRuntime().totalMemory()) + "\nMemoria Livre: " + FileUtil.SizeToStr(Runtime.getRuntime().freeMemory()));
            }
        } catch (Throwable th) {
        }

        // Reached when No is chosen or the sleep is interrupted, so the status shows Deactivate
        // again.
        item.setLabel("Status: " + onoff[1]);
        item.setText(null);
    }

    public void restore() {
        Check.setSelectedIndex(settings[0], true);
        tempo.setValue(settings[1]);
    }

    public void update() {
        if (settings == null) {
            settings = new int[2];
        }
        settings[0] = Check.getSelectedIndex();
        settings[1] = tempo.getValue();

        // Interrupting the old thread ends its loop at its next sleep at the latest, before a new
        // thread is started.
        if (loop != null) {
            try {
                loop.interrupt();
            } catch (Throwable th) {
            }
            loop = null;
        }
        // A thread is started even when No is chosen; it then skips the loop and only resets the
        // status.
        loop = new Thread(this);
        loop.start();
    }

    /**
     * With no stored record the reads throw, the exception is swallowed and the defaults set in
     * start stay.
     */
    public void read() {
        byte[] rms = MenuExtra.ME.readRMS(4);
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rms);
            DataInputStream dis = new DataInputStream(bais);
            Check.setSelectedIndex(dis.readInt(), true);
            tempo.setValue(dis.readInt());
        } catch (Exception e) {
        }
    }

    /**
     * Layout is two ints, the selected index then the gauge value, in the order read expects.
     */
    public void writeRMS() {
        update();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(Check.getSelectedIndex());
            dos.writeInt(tempo.getValue());

            byte[] bytes = baos.toByteArray();
            MenuExtra.ME.writeRMS(bytes, 4);

            dos.close();
            baos.close();
        } catch (Exception e) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
