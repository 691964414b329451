/*
 * Runs on its own thread to write a screenshot Image to a file. run raises cvas.pausar, creates
 * the target directory, encodes the image as PNG or BMP according to Screenshot.I[0], and then
 * clears the flag. The constructor reads the level and directory from Screenshot settings and the
 * file name prefix from the MIDlet-Name property. Each outcome text is passed to j.a_27().f.
 */
package garteria.microedition.lcdui;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

import garteria.microedition.image.BMP;
import garteria.microedition.image.Deflater;
import garteria.microedition.image.PNG;
import garteria.microedition.midlet.MIDlek;
import garteria.microedition.midlet.Screenshot;

import unnamed.FileUtil;
import unnamed.j;

public class Save extends Thread {

    String URL, NOME;
    int LEVEL;
    Image IMG;
    Canvak cvas;

    public void run() {

        // newDir, png and bmp each catch Throwable, so pausar is cleared again after both
        // successful and failed writes.
        cvas.pausar = true;
        newDir();
        // 1 = PNG, 2 = BMP
        switch (Screenshot.I[0]) {
            case 1:
                png();
                break;
            case 2:
                bmp();
                break;
            // Any other value writes nothing but still toggles pausar.
            default:
                break;
        }
        cvas.pausar = false;
    }

    protected void newDir() {
        try {
            FileUtil.newdir(URL);
        } catch (Throwable ex) {
        }
    }

    public static String date(String div) {
        StringBuffer b = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        // At 9:05:03 with "-", this gives "9-05-03"; the hour is not zero-padded.
        b.append(cal.get(Calendar.HOUR_OF_DAY)).append(div);
        int min = cal.get(Calendar.MINUTE);
        if (min < 10) {
            b.append("0");
        }
        b.append(min).append(div);
        int seg = cal.get(Calendar.SECOND);
        if (seg < 10) {
            b.append("0");
        }
        b.append(seg);
        return b.toString();
    }

    protected void msg(String url) {
        j.a_27().f(url);
    }

    protected void png() {
        // level is static, so it applies to every PNG instance; LEVEL is Screenshot.I[1] + 1, so a
        // setting of 0 gives 1.
        PNG.level = LEVEL;
        PNG p = new PNG();
        p.bitsPerPixel = 32;
        p.buffer = new byte[32];
        p.deflater = new Deflater();
        try {
            // With URL "/E:/shots/" and NOME "Game" at 14:07:09, the path is
            // "/E:/shots/Game-14-07-09.png".
            FileUtil.writeBytes(URL + NOME + "-" + date("-") + ".png", p.toPNG(IMG));
            msg("Saved successfully");
        } catch (Throwable ex) {
            msg(ex.toString());
        }
    }

    protected void bmp() {
        try {
            BMP m = new BMP(IMG);
            FileUtil.writeBytes(URL + NOME + "-" + date("-") + ".bmp", m.writeImage());
            msg("Saved successfully");
        } catch (Throwable ex) {
            msg(ex.toString());
        }
    }

    public Save(Object cavas, Image img) {
        // Throws ClassCastException if cavas is not a Canvak.
        cvas = (Canvak) cavas;
        IMG = img;
        LEVEL = Screenshot.I[1] + 1;
        URL = Screenshot.S[1];
        NOME = MIDlek.Midlet.getAppProperty("MIDlet-Name");
    }
}
