package garteria.microedition.midlet;

import MinhTV.Connector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class FileBrowser extends List implements CommandListener {

    String[] exts;
    Form previous;
    TextField setfield;
    int rmsi;

    /**
     * A selection ending in "/" is a folder to enter; "Save here" sets the folder itself; anything
     * else sets the folder plus the file name. Both choices save the path before returning, while
     * Leave returns without saving it.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            int i = lista.getSelectedIndex();
            String aux = lista.getString(i);
            if (aux.endsWith("/")) {//directories
                GoDir(aux);
                ShowDir();
            } else if (aux.equals("Save here")) {
                setfield.setString(path);
                RmsClose();
                MIDlek.display.setCurrent(previous);
            } else {
                setfield.setString(path + aux);
                RmsClose();
                MIDlek.display.setCurrent(previous);
            }


        }

        if (c == back) {
            BackDir();
            ShowDir();
        }

        if (c == exit) {
            MIDlek.display.setCurrent(previous);
        }
    }
    Vector files = new Vector();
    List lista;

    /**
     * Restores the saved path but does not fill the list, so callers must call ShowDir before
     * showing it.
     */
    public FileBrowser(Form previous, TextField setfield, String[] exts, int rmsi) {
        super("Select the file", List.IMPLICIT);

        this.rmsi = rmsi;
        this.exts = exts;
        this.previous = previous;
        this.setfield = setfield;

        lista = this;
        path = "/";

        back = new Command("Back", Command.BACK, 0);
        exit = new Command("Leave", Command.EXIT, 0);
        RmsOpen();//read last saved path pos

        lista.addCommand(back);
        lista.addCommand(exit);
        lista.setCommandListener(this);
    }

    public void ShowDir() {
        try {
            lista.deleteAll();

            if (!files.isEmpty()) {
                files.removeAllElements();
            }

            if (path.equals("/")) {
                entries = FileSystemRegistry.listRoots();
            } else {
                fc = (FileConnection) Connector.open("file:///" + path);
                entries = fc.list();
                fc.close();
                if (exts == null) {
                    lista.append("Save here", null);
                }//option to save here
            }

            while (entries.hasMoreElements()) {
                String s = (String) entries.nextElement();

                // Folders are always listed; a file is listed only if its lower-cased name ends
                // with one of the extensions. Any failure is swallowed and the list keeps whatever
                // was gathered so far.
                if (s.endsWith("/")) {
                    addFile(s);
                } else {
                    if (exts != null) {
                        for (int i = 0; i < exts.length; i++) {
                            if (s.toLowerCase().endsWith(exts[i])) {
                                addFile(s);
                            }
                        }
                    }
                }
            }

        } catch (Throwable th) {
        }

        if (!files.isEmpty()) //só carrega se não estiver vazio
        {
            for (int i = 0; i < files.size(); i++) {
                lista.append((String) files.elementAt(i), null);
            }
        }
    }
    FileConnection fc;
    Enumeration entries;
    String path;

    /**
     * At the root the selected root name, e.g. "E:/", replaces "/"; deeper down the folder name is
     * appended, so "E:/" plus "Pictures/" gives "E:/Pictures/".
     */
    public void GoDir(String pasta) {
        if (path.equals("/")) {
            path = pasta;
        } else {
            path += pasta;
        }
    }

    public void BackDir() {
        // Searching from length minus two skips the trailing slash: "E:/Pictures/" finds the slash
        // at index 2 and becomes "E:/", while "E:/" finds none and becomes "/", which itself stays
        // "/".
        int pos = path.lastIndexOf('/', path.length() - 2);

        if (pos != -1) {
            path = path.substring(0, pos + 1);
        } else {
            path = "/";
        }
    }
    Command back;
    Command exit;

    /**
     * The store is created if missing; record 1 holds the path as one UTF string, and any failure
     * leaves path at "/".
     */
    public void RmsOpen() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Rms" + rmsi, true);
            // On a new, empty store path stays "/".
            if (rs.getNumRecords() != 0) {
                byte[] rms = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(rms);
                DataInputStream dis = new DataInputStream(bais);
                path = dis.readUTF();
                dis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void RmsClose() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Rms" + rmsi, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(path);
            dos.flush();
            byte[] b = baos.toByteArray();
            dos.close();
            // Overwrites record 1 once the store has a record; otherwise adds the first record,
            // which RmsOpen later reads as record 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return;

    }

    public void addFile(String x) {
        // keeps the list sorted case-insensitively
        if (files.size() != 0) {
            int si = files.size();
            // Inserts before the first element that compares equal or greater, else appends after
            // the last; e.g. adding "B/" to "a/", "c/" puts it at index 1.
            for (int i = 0; i < si; i++) {
                if (x.toLowerCase().compareTo(((String) files.elementAt(i)).toLowerCase()) <= 0) {
                    files.insertElementAt(x, i);
                    return;
                } else if (i == si - 1) {
                    files.addElement(x);
                }
            }
        } else {
            files.addElement(x);
        }
    }
}
