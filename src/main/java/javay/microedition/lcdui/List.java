package javay.microedition.lcdui;

/**
 * The List that the file browser extends.
 */
public class List extends javax.microedition.lcdui.List {

    public List(String title, int type) {
        super(title, type);
    }
}
