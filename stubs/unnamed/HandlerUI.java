/*
 * Stand-in for the browser's URL handler, which is not rebuilt here: it opens each URL as given
 * and sets the request's User-Agent to "<MIDlet-Name>/<MIDlet-Version>" from the descriptor.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

import garteria.microedition.midlet.MIDlek;

public class HandlerUI {

    public static String QueryTheUrl(String url) {
        return url;
    }

    public static void Request(HttpConnection c) throws IOException {
        c.setRequestProperty("User-Agent", MIDlek.Midlet.getAppProperty("MIDlet-Name") + "/"
                + MIDlek.Midlet.getAppProperty("MIDlet-Version"));
    }
}
