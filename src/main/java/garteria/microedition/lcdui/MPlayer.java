/*
 * Plays the audio files of a single directory one after another, using a JSR-135 Player. start
 * splits the given url into a directory path and a file name, has NovaLista rebuild the musicas
 * list from that directory's listing, and selects the named file or the first entry.
 * CarregarMusica then opens a Player for the current index. proximaMusica and voltarMusica move
 * the index with wrap-around, and playerUpdate moves to the next song when a track ends. All
 * methods share the player, volume, musicaAtual and the fechado, pausado and vazio flags, and
 * start has to run before any playback call.
 */
package garteria.microedition.lcdui;

import MinhTV.Connector;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.j;

public class MPlayer implements PlayerListener {

    Player player;
    /**
     * Holds bare file names in listing order; musicaAtual indexes into it, and path is prefixed to
     * rebuild the full url.
     */
    Vector musicas;
    FileConnection fc;
    String path;
    VolumeControl volume;
    public int vol;
    public int musicaAtual;
    public boolean fechado;
    public boolean pausado;
    public boolean vazio;
    /**
     * getTempoTotal overwrites this with mm:ss once a song loads.
     */
    public String duracao = "Error";
    String[] types = new String[]{".mp3", ".aac", ".m4a", ".wma"};

    public void start(String url) {
        // For "/E:/Music/song.mp3" this gives path "/E:/Music/" and url "song.mp3"; with no '/',
        // lastIndexOf returns -1, so path becomes "" and url stays whole.
        path = url.substring(0, url.lastIndexOf('/') + 1);
        url = url.substring(url.lastIndexOf('/') + 1);
        // A name without an audio extension is dropped, so the first song in the list is chosen
        // instead.
        if (!getType(url)) {
            url = null;
        }
        if (!musicas.isEmpty()) {
            musicas.removeAllElements();
        }
        NovaLista();
        vazio = true;
        if (musicas.isEmpty()) {
            j.a_27().f("There is no song");
            return;
        }
        vazio = false;
        if (url != null) {
            // indexOf returns -1 when the name is not in the listing; CarregarMusica then fails on
            // elementAt(-1), and its catch sets fechado to true.
            musicaAtual = musicas.indexOf(url);
        } else {
            musicaAtual = 0;
        }
        CarregarMusica();
    }

    public void CarregarMusica() {
        if (player != null) {
            fecharPlayer();
        }
        try {
            String url = "file://" + path + ((String) musicas.elementAt(musicaAtual));
            fc = (FileConnection) Connector.open(url);
            if (!fc.exists()) {
                fc.close();
                // drop the missing file from the list and move on: the next song takes its index,
                // so one step back lets proximaMusica land on it
                musicas.removeElementAt(musicaAtual--);
                // If the removed file was the only entry, musicaAtual wraps to 0 on an empty list,
                // and the elementAt call fails inside the catch.
                proximaMusica();
                return;
            }
            player = Manager.createPlayer(url);
            player.realize();
            player.prefetch();
            player.addPlayerListener(this);
            volume = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
            volume.setLevel(vol);
            getTempoTotal();
            fechado = false;
            fc.close();
            fc = null;
        } catch (Exception ex) {
            j.a_27().f(ex.toString());
            fechado = true;
            try {
                // fc is still null when Connector.open itself failed; the NullPointerException
                // from this close is swallowed.
                fc.close();
            } catch (Exception e) {
            }
        }
    }

    public void fecharPlayer() {
        pausado = false;
        fechado = true;
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception ex) {
            }
            player = null;
        }
    }

    protected void NovaLista() {
        try {
            // This local fc hides the field, so the listing never disturbs the handle
            // CarregarMusica uses. If an exception occurs partway, the list keeps the names added
            // up to that point.
            FileConnection fc = (FileConnection) Connector.open("file://" + path);
            Enumeration enu = fc.list();
            while (enu.hasMoreElements()) {
                String url = (String) enu.nextElement();
                if (getType(url)) {
                    musicas.addElement(url);
                }
            }
            fc.close();
        } catch (Exception ex) {
        }
    }

    public void iniciar() {
        pausado = false;
        try {
            player.start();
        } catch (Exception ex) {
        }
    }

    public void pausar() {
        pausado = true;
        try {
            player.stop();
            player.setMediaTime(player.getMediaTime());
        } catch (Exception ex) {
        }
    }

    public int getMusicas() {
        // Returns the last valid index, not the count: 3 songs give 2, and an empty list gives -1.
        return musicas.size() - 1;
    }

    public void proximaMusica() {
        if (!fechado) {
            fecharPlayer();
        }
        musicaAtual += 1;
        // With 3 songs, index 2 becomes 3, which is greater than 2, so playback wraps to 0.
        if (musicaAtual > getMusicas()) {
            musicaAtual = 0;
        }
        CarregarMusica();
        iniciar();
    }

    public void voltarMusica() {
        if (!fechado) {
            fecharPlayer();
        }
        musicaAtual -= 1;
        // With 3 songs, index 0 becomes -1, so playback wraps to the last index, 2.
        if (musicaAtual < 0) {
            musicaAtual = getMusicas();
        }
        CarregarMusica();
        iniciar();
    }

    public String getTempo() {
        if (player == null) {
            return ("00:00");
        }
        StringBuffer b = new StringBuffer();
        // media time is in microseconds
        int time = (int) (player.getMediaTime() / 1000000), min = time / 60, seg = time % 60;
        // 125,000,000 µs gives 125 s, which is min 2 and seg 5, so the result is "02:05"; 100
        // minutes or more print three digits.
        if (min < 10) {
            b.append(0);
        }
        b.append(min);
        b.append(":");
        if (seg < 10) {
            b.append(0);
        }
        b.append(seg);
        return b.toString();
    }

    public void getTempoTotal() {
        if (player == null) {
            duracao = "00:00";
            return;
        }
        StringBuffer b = new StringBuffer();
        // getDuration returns -1 when the duration is unknown, and -1 / 1000000 is 0, so duracao
        // becomes "00:00".
        int time = (int) (player.getDuration() / 1000000), min = time / 60, seg = time % 60;
        if (min < 10) {
            b.append(0);
        }
        b.append(min);
        b.append(":");
        if (seg < 10) {
            b.append(0);
        }
        b.append(seg);
        duracao = b.toString();
    }

    public void mais() {
        try {
            // Seeks forward 0.5 s, only while the target stays before the end; an unknown duration
            // of -1 blocks every forward seek.
            long tempo = player.getMediaTime() + 500000;
            if (tempo < player.getDuration()) {
                player.setMediaTime(tempo);
            }
        } catch (Exception ex) {
        }
    }

    public void menos() {
        try {
            long tempo = player.getMediaTime() - 500000;
            // Within the first half second the target is negative, so nothing moves.
            if (tempo >= 0) {
                player.setMediaTime(tempo);
            }
        } catch (Exception ex) {
        }
    }

    public void volumeMais() {
        if (player == null) {
            return;
        }
        vol += 10;
        // Steps of 10 over VolumeControl's 0–100 range wrap around: 100 becomes 110, which is then
        // set to 0.
        if (vol > 100) {
            vol = 0;
        }
        try {
            volume.setLevel(vol);
        } catch (Exception ex) {
        }
    }

    public void volumeMenos() {
        if (player == null) {
            return;
        }
        vol -= 10;
        if (vol < 0) {
            vol = 100;
        }
        try {
            volume.setLevel(vol);
        } catch (Exception ex) {
        }
    }

    public void playerUpdate(Player p, String type, Object value) {
        // "endOfMedia" is the value of PlayerListener.END_OF_MEDIA.
        if (type.equals("endOfMedia")) {
            proximaMusica();
            iniciar();
        }
    }

    public boolean isFechado() {
        // Tests only whether player is null, independent of the fechado flag.
        return player == null;
    }

    protected boolean getType(String url) {
        if (url == null) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // The match is a case-insensitive suffix check, so "Song.MP3" qualifies.
            if (url.toLowerCase().endsWith(types[i])) {
                return true;
            }
        }
        return false;
    }

    public MPlayer() {
        // musicas is created only here, so start depends on the constructor having run.
        vol = 100;
        path = "";
        musicas = new Vector();
        pausado = true;
        vazio = true;
    }
}
