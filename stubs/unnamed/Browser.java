/*
 * Stand-in for the browser MIDlet that this module lives in, not the browser itself: a plain page
 * on a canvas, the "Extra menu", and the browser's parts that the module's jobs need: "Go" loads a
 * URL's first lines through the module's Connector, "Music" chooses a song for the player.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import garteria.microedition.io.Connector;
import garteria.microedition.lcdui.Canvak;
import garteria.microedition.midlet.FileBrowser;
import garteria.microedition.midlet.MIDlek;
import garteria.microedition.midlet.MenuExtra;

public class Browser extends MIDlek implements CommandListener, ItemCommandListener {

    public Page canvas = new Page();
    public TextBox address = new TextBox("Go to", "http://", 1024, TextField.URL);
    public Form music = new Form("Music");
    public TextField song = new TextField("Song", "", 1024, TextField.ANY);
    public FileBrowser songs = new FileBrowser(music, song, new String[]{".mp3", ".aac", ".m4a", ".wma"}, 2);

    public Browser() {
        String[] labels = {"Extra menu", "Go", "Music", "Exit"};
        for (int i = 0; i < labels.length; i++) {
            canvas.addCommand(new Command(labels[i], Command.SCREEN, i));
        }
        canvas.setCommandListener(this);
        address.addCommand(new Command("OK", Command.OK, 0));
        address.setCommandListener(this);
        song.setDefaultCommand(new Command("Navigate/browse", Command.ITEM, 0));
        song.setItemCommandListener(this);
        music.append(song);
        music.addCommand(new Command("Play", Command.OK, 0));
        music.setCommandListener(this);
    }

    protected void startApp() {
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Item item) {
        songs.ShowDir();
        display.setCurrent(songs);
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (label.equals("Extra menu")) {
            MenuExtra.ME.show();
        } else if (label.equals("Go")) {
            display.setCurrent(address);
        } else if (label.equals("OK")) {
            canvas.load(address.getString());
            display.setCurrent(canvas);
        } else if (label.equals("Music")) {
            display.setCurrent(music);
        } else if (label.equals("Play")) {
            display.setCurrent(canvas);
            canvas.showPlayer(true);
            canvas.player.start("/" + song.getString());
        } else if (label.equals("Exit")) {
            notifyDestroyed();
        }
    }

    public static class Page extends Canvak {

        public Vector lines = new Vector();

        Page() {
            lines.addElement("Browser stand-in");
            lines.addElement("Extra menu: the settings");
            lines.addElement("Go: open a URL");
            lines.addElement("Music: play songs");
        }

        /**
         * The page becomes the first lines of the URL's body.
         */
        void load(String url) {
            lines.removeAllElements();
            HttpConnection c = Connector.openHttp(url);
            try {
                InputStream in = c.openInputStream();
                StringBuffer line = new StringBuffer();
                for (int b = in.read(); b != -1 && lines.size() < 20; b = in.read()) {
                    if (b == '\n') {
                        lines.addElement(line.toString());
                        line.setLength(0);
                    } else if (b != '\r') {
                        line.append((char) b);
                    }
                }
                lines.addElement(line.toString());
                c.close();
            } catch (Exception ex) {
                lines.removeAllElements();
                lines.addElement("No connection: " + url);
            }
            repaint();
        }

        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            int h = Font.getDefaultFont().getHeight();
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), 2, 2 + i * h, Graphics.TOP | Graphics.LEFT);
            }
            super.paint(g);
        }
    }
}
