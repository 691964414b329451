package garteria.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garteria.microedition.midlet.Other;
import garteria.microedition.midlet.Screenshot;

/**
 * The Canvas that the browser's canvas extends. It takes the screenshot key and the music player's
 * keys; a subclass's paint ends with super.paint(g), which draws the player panel over the page.
 */
public abstract class Canvak extends Canvas {

    /**
     * True while a screenshot is being written; no new one starts then.
     */
    public boolean pausar;
    public MPlayer player = new MPlayer();
    boolean panel;
    Timer clock;

    protected void keyPressed(int keyCode) {
        if (isKey(keyCode, Screenshot.S[0]) && Screenshot.I[0] != 0 && !pausar) {
            Image shot = Image.createImage(getWidth(), getHeight());
            paint(shot.getGraphics());
            new Save(this, shot).start();
        }
        if (isKey(keyCode, Other.S[2])) {
            showPlayer(!panel);
        } else if (panel) {
            if (keyCode == KEY_NUM1) {
                player.menos();
            } else if (keyCode == KEY_NUM3) {
                player.mais();
            } else {
                switch (getGameAction(keyCode)) {
                    case FIRE:
                        if (player.pausado) {
                            player.iniciar();
                        } else {
                            player.pausar();
                        }
                        break;
                    case LEFT:
                        player.voltarMusica();
                        break;
                    case RIGHT:
                        player.proximaMusica();
                        break;
                    case UP:
                        player.volumeMais();
                        break;
                    case DOWN:
                        player.volumeMenos();
                        break;
                }
            }
            repaint();
        }
    }

    /**
     * Text that is no number matches no key.
     */
    static boolean isKey(int keyCode, String text) {
        try {
            return keyCode == Integer.parseInt(text);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Shows or hides the player panel; while it is shown it repaints once a second.
     */
    public void showPlayer(boolean show) {
        panel = show;
        if (clock != null) {
            clock.cancel();
            clock = null;
        }
        if (show) {
            clock = new Timer();
            clock.schedule(new TimerTask() {
                public void run() {
                    repaint();
                }
            }, 1000, 1000);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        if (!panel) {
            return;
        }
        String[] lines = {
            player.isFechado() ? "There is no song" : (String) player.musicas.elementAt(player.musicaAtual),
            player.getTempo() + "/" + player.duracao,
            "Volume: " + player.vol,
            player.pausado ? "Paused" : "Playing"
        };
        int h = Font.getDefaultFont().getHeight(), top = getHeight() - lines.length * h;
        g.setColor(0x202040);
        g.fillRect(0, top, getWidth(), lines.length * h);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, top + i * h, Graphics.TOP | Graphics.LEFT);
        }
    }
}
