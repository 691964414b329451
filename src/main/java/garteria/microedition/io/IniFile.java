package garteria.microedition.io;

import java.util.Vector;

public class IniFile {

    /**
     * The pieces of s between separators, in order: "a>b&c" split at "&" gives {"a>b", "c"}.
     */
    public static String[] splitString(String s, String separator) {
        Vector parts = new Vector();
        int start = 0, end;
        while ((end = s.indexOf(separator, start)) != -1) {
            parts.addElement(s.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] pieces = new String[parts.size()];
        parts.copyInto(pieces);
        return pieces;
    }
}
