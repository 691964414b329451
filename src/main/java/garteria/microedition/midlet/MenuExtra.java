package garteria.microedition.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * The extra menu: one entry a settings screen. Slots 1 to 4 of readRMS and writeRMS belong to
 * Download, Screenshot, Other and Heap; each slot is a record store "Extra" + slot with the data in
 * record 1.
 */
public class MenuExtra extends List implements CommandListener {

    public static MenuExtra ME;
    Exec[] screens;
    Displayable previous;

    public MenuExtra() {
        super("Extra menu", List.IMPLICIT, new String[]
                {
                    "Download settings", "Screenshot settings", "Other settings", "Heap control"
                }, null);
        // The screens read their slots through ME while they start.
        ME = this;
        screens = new Exec[]{new Download(), new Screenshot(), new Other(), new Heap()};
        for (int i = 0; i < screens.length; i++) {
            screens[i].start(this);
        }
        addCommand(new Command("Back", Command.BACK, 0));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            screens[getSelectedIndex()].show();
        } else {
            // Leaving the menu stores the accepted values of every screen.
            for (int i = 0; i < screens.length; i++) {
                screens[i].writeRMS();
            }
            MIDlek.display.setCurrent(previous);
        }
    }

    public void show() {
        previous = MIDlek.display.getCurrent();
        MIDlek.display.setCurrent(this);
    }

    public byte[] readRMS(int slot) {
        try {
            RecordStore rs = RecordStore.openRecordStore("Extra" + slot, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public void writeRMS(byte[] data, int slot) {
        try {
            RecordStore rs = RecordStore.openRecordStore("Extra" + slot, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
