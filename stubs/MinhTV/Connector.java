/*
 * Stand-in for the browser's connection opener, which this module does not hold: it hands each
 * call on to javax.microedition.io.Connector.
 */
package MinhTV;

import java.io.IOException;

import javax.microedition.io.Connection;

public class Connector {

    public static Connection open(String url) throws IOException {
        return javax.microedition.io.Connector.open(url);
    }

    public static Connection open(String url, int mode) throws IOException {
        return javax.microedition.io.Connector.open(url, mode);
    }

    public static Connection open(String url, int mode, boolean timeouts) throws IOException {
        return javax.microedition.io.Connector.open(url, mode, timeouts);
    }
}
