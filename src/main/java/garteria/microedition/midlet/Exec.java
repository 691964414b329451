package garteria.microedition.midlet;

import javax.microedition.lcdui.Displayable;

/**
 * A settings screen of the extra menu. start builds it with the screen that OK and Back return to;
 * writeRMS stores the accepted values in the screen's record slot.
 */
public interface Exec {

    void start(Displayable back);

    void show();

    void update();

    void restore();

    void read();

    void writeRMS();
}
