/*
 * Stand-in for the browser's file helper: readable sizes, and folders and files on the memory
 * card through FileConnection. Paths are as the file browser writes them, e.g. "e/shots/a.png".
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileUtil {

    public static String SizeToStr(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return bytes / 1024 + " KB";
        }
        long tenths = bytes * 10 / (1024 * 1024);
        return tenths / 10 + "." + tenths % 10 + " MB";
    }

    /**
     * Creates the folder of path and any missing folder above it below its root; a root, such as
     * "e/", is the card's and is never created.
     */
    public static void newdir(String path) throws IOException {
        for (int end = path.indexOf('/', path.indexOf('/') + 1); end != -1; end = path.indexOf('/', end + 1)) {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path.substring(0, end + 1));
            if (!fc.exists()) {
                fc.mkdir();
            }
            fc.close();
        }
    }

    public static void writeBytes(String path, byte[] data) throws IOException {
        FileConnection fc = (FileConnection) Connector.open("file:///" + path);
        if (fc.exists()) {
            fc.truncate(0);
        } else {
            fc.create();
        }
        OutputStream out = fc.openOutputStream();
        out.write(data);
        out.close();
        fc.close();
    }
}
