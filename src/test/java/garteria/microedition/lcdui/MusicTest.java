/*
 * Drives the music player through the browser's Music screen and Canvak's keys in the emulator.
 * Before the tests, songs boots the emulator once and writes three 3-second MP3 files into
 * e/music. It also puts a text file beside them and creates a folder e/quiet that holds only a
 * text file. play, song and key are shorthands shared by the tests. The tests read and set the
 * player's fields directly, so every test acts on the one player of the browser's canvas.
 */
package garteria.microedition.lcdui;

import static garteria.microedition.Emu.browser;
import static garteria.microedition.Emu.current;
import static garteria.microedition.Emu.key;
import static garteria.microedition.Emu.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import garteria.microedition.Emu;
import garteria.microedition.midlet.MIDlek;
import garteria.microedition.midlet.Other;

/** The music player, through the browser's "Music" and Canvak's keys. */
public class MusicTest {

    static Canvak canvas;
    static MPlayer player;

    @BeforeClass
    public static void songs() throws Exception {
        Emu.boot();
        canvas = browser.canvas;
        player = canvas.player;
        new File(Emu.card, "e/music").mkdirs();
        new File(Emu.card, "e/quiet").mkdirs();
        new File(Emu.card, "e/quiet/notes.txt").createNewFile();
        new File(Emu.card, "e/music/notes.txt").createNewFile();
        // MPEG-1 Layer III frames of 128 kbit/s at 44.1 kHz, 417 bytes each; 48000 bytes last 3 s.
        byte[] mp3 = new byte[48000];
        // The bound i + 4 <= length keeps each frame header inside the array; only the first three
        // header bytes are set.
        for (int i = 0; i + 4 <= mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
        }
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Emu.card, "e/music/" + name))) {
                out.write(mp3);
            }
        }
    }

    static void play(String path) throws Exception {
        MIDlek.display.setCurrent(browser.music);
        browser.song.setString(path);
        press(browser.music, "Play");
    }

    static String song() {
        return (String) player.musicas.elementAt(player.musicaAtual);
    }

    static void key(int gameAction) throws Exception {
        // getKeyCode turns a game action into a key code that keyPressed maps back to the same
        // action.
        Emu.key(canvas, canvas.getKeyCode(gameAction));
    }

    @Test
    public void aBrowsedSongPlaysWithItsLengthAndStarHidesThePanel() throws Exception {
        MIDlek.display.setCurrent(canvas);
        press(canvas, "Music");
        assertSame(browser.music, current());
        press(browser.song);
        assertSame(browser.songs, current());
        // Each select opens the next level of the card, from the root e/ down to the file.
        Emu.select(browser.songs, "e/");
        Emu.select(browser.songs, "music/");
        Emu.select(browser.songs, "b.mp3");
        assertEquals("e/music/b.mp3", browser.song.getString());
        press(browser.music, "Play");
        assertSame(canvas, current());
        assertTrue(canvas.panel);
        assertEquals("b.mp3", song());
        assertEquals("00:03", player.duracao);

        // A song loaded by start is not playing, though MPlayer.fecharPlayer may have cleared
        // pausado: FIRE then pauses first.
        key(Canvas.FIRE);
        if (player.pausado) {
            key(Canvas.FIRE);
        }
        assertFalse(player.pausado);
        // After just over a second of play the time must read 1 or 2 seconds, which allows for
        // start-up delay.
        Thread.sleep(1100);
        assertTrue(player.getTempo(), player.getTempo().matches("00:0[12]"));

        // Other.S[2] holds the code of the key that toggles the panel.
        int star = Integer.parseInt(Other.S[2]);
        Emu.key(canvas, star);
        assertFalse(canvas.panel);
        Emu.key(canvas, star);
        assertTrue(canvas.panel);
    }

    @Test
    public void aSelectionThatIsNoSongPlaysTheFirstAndTheListWraps() throws Exception {
        // The songs are in the order that the folder lists them.
        int open = Emu.openFiles();
        play("e/music/notes.txt");
        // Playing from the folder must leave no extra file connection open.
        assertEquals(open, Emu.openFiles());
        assertEquals(3, player.musicas.size());
        assertEquals(0, player.musicaAtual);
        // LEFT from the first song wraps to the last, index 2, and RIGHT from there wraps back to
        // 0.
        key(Canvas.LEFT);
        assertEquals(2, player.musicaAtual);
        key(Canvas.RIGHT);
        assertEquals(0, player.musicaAtual);
    }

    @Test
    public void theVolumeWrapsAndSeekingStaysWithinTheSong() throws Exception {
        play("e/music/a.mp3");
        // UP is pressed until the volume reaches 100; the next UP wraps it to 0, and DOWN from 0
        // wraps it to 100.
        while (player.vol != 100) {
            key(Canvas.UP);
        }
        key(Canvas.UP);
        assertEquals(0, player.vol);
        assertEquals(0, player.volume.getLevel());
        key(Canvas.DOWN);
        assertEquals(100, player.volume.getLevel());

        // Media time is in microseconds. NUM1 at 0 stays at 0, and NUM3 moves 500000 ahead. At
        // 2800000, 200 ms before the 3 s end, NUM3 does not move, while NUM1 goes back to 2300000.
        Emu.key(canvas, Canvas.KEY_NUM1);
        assertEquals(0, player.player.getMediaTime());
        Emu.key(canvas, Canvas.KEY_NUM3);
        assertEquals(500000, player.player.getMediaTime());
        player.player.setMediaTime(2800000);
        Emu.key(canvas, Canvas.KEY_NUM3);
        assertEquals(2800000, player.player.getMediaTime());
        Emu.key(canvas, Canvas.KEY_NUM1);
        assertEquals(2300000, player.player.getMediaTime());
    }

    @Test
    public void theEndOfASongPlaysTheNext() throws Exception {
        play("e/music/b.mp3");
        // The next index wraps over the three songs.
        int next = (player.musicaAtual + 1) % 3;
        // 2900000 leaves a tenth of a second, so the song ends well inside the 5 s that the loop
        // waits.
        player.player.setMediaTime(2900000);
        player.iniciar();
        for (int i = 0; i < 50 && player.musicaAtual != next; i++) {
            Thread.sleep(100);
        }
        assertEquals(next, player.musicaAtual);
        assertFalse(player.pausado);
    }

    @Test
    public void aFolderWithNoSongSaysSo() throws Exception {
        play("e/quiet/notes.txt");
        assertEquals("There is no song", Emu.message());
        assertTrue(player.vazio);
    }
}
