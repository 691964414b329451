/*
 * Stand-in for the browser's message shower: f shows a text in an Alert over the current screen,
 * which comes back when the Alert is dismissed.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import garteria.microedition.midlet.MIDlek;

public class j {

    static final j shower = new j();

    public static j a_27() {
        return shower;
    }

    public void f(String text) {
        Alert alert = new Alert(null, text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Queued after any screen change before it, and shown over the screen that is current then.
        MIDlek.display.setCurrent(alert);
    }
}
