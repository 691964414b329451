package garteria.microedition.midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Key-code picker: the next key pressed writes its code as text into field and shows previous.
 */
public class getKey extends Canvas {

    Form previous;
    TextField field;

    public getKey(Form previous, TextField field) {
        this.previous = previous;
        this.field = field;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString("Press a key", 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        field.setString(String.valueOf(keyCode));
        MIDlek.display.setCurrent(previous);
    }
}
