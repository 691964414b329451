package garteria.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the browser's MIDlet extends. Constructing it publishes the display and the
 * MIDlet to every screen and creates the extra menu, which reads the stored settings.
 */
public abstract class MIDlek extends MIDlet {

    public static Display display;
    public static MIDlet Midlet;

    public MIDlek() {
        Midlet = this;
        display = Display.getDisplay(this);
        new MenuExtra();
    }
}
