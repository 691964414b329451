/*
 * Stand-in for the phone's media device. It is compiled ahead of the emulator's Manager, whose
 * createPlayer(String) returns null. It plays no sound, as there is no audio device here: its
 * players keep the state, the clock, the duration and the volume of a song file on the card.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VolumeControl;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        FileConnection fc = (FileConnection) Connector.open(locator, Connector.READ);
        try {
            if (!fc.exists()) {
                throw new MediaException("No such file: " + locator);
            }
            long duration = Player.TIME_UNKNOWN;
            if (locator.toLowerCase().endsWith(".mp3")) {
                InputStream in = fc.openInputStream();
                int kbps = bitrate(in);
                in.close();
                if (kbps > 0) {
                    duration = fc.fileSize() * 8000 / kbps;
                }
            }
            return new Song(duration);
        } finally {
            fc.close();
        }
    }

    /**
     * The bitrate in kbit/s of the first MPEG audio Layer III frame header, or 0 when none is found.
     */
    static int bitrate(InputStream in) throws IOException {
        int[][] kbps = {
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},      // MPEG-2 and 2.5
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}  // MPEG-1
        };
        int last = 0, b;
        while ((b = in.read()) != -1) {
            if (last == 0xFF && (b & 0xE6) == 0xE2 && (b & 0x18) != 0x08) {
                int index = in.read() >> 4;
                return index > 0 && index < 15 ? kbps[(b >> 3) & 1][index] : 0;
            }
            last = b;
        }
        return 0;
    }

    static class Song implements Player, VolumeControl {

        int state = UNREALIZED, level = 100;
        boolean muted;
        /** time: the media time in microseconds at since, the clock's time in ms. */
        long duration, time, since;
        Vector listeners = new Vector();
        Timer end;

        Song(long duration) {
            this.duration = duration;
        }

        public void realize() {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        /**
         * Unlike MMAPI, which posts STARTED to a player's listeners on start, STOPPED on stop and
         * CLOSED on close, this stub posts only END_OF_MEDIA, from ended.
         */
        public synchronized void start() {
            prefetch();
            if (state == STARTED) {
                return;
            }
            since = System.currentTimeMillis();
            state = STARTED;
            schedule();
        }

        public synchronized void stop() {
            if (state == STARTED) {
                time = getMediaTime();
                state = PREFETCHED;
                schedule();
            }
        }

        public synchronized void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            stop();
            state = CLOSED;
        }

        public synchronized long setMediaTime(long now) {
            if (state == UNREALIZED || state == CLOSED) {
                throw new IllegalStateException();
            }
            time = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
            since = System.currentTimeMillis();
            schedule();
            return time;
        }

        public synchronized long getMediaTime() {
            long now = time + (state == STARTED ? (System.currentTimeMillis() - since) * 1000 : 0);
            return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
        }

        /**
         * Sets the timer for the end of the song while it is started.
         */
        void schedule() {
            if (end != null) {
                end.cancel();
                end = null;
            }
            if (state == STARTED && duration != TIME_UNKNOWN) {
                end = new Timer();
                end.schedule(new TimerTask() {
                    public void run() {
                        ended();
                    }
                }, (duration - getMediaTime() + 999) / 1000);
            }
        }

        void ended() {
            synchronized (this) {
                if (state != STARTED || getMediaTime() < duration) {
                    return;
                }
                time = duration;
                state = PREFETCHED;
                end.cancel();
                end = null;
            }
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
            }
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return duration;
        }

        public String getContentType() {
            return duration == TIME_UNKNOWN ? "audio/unknown" : "audio/mpeg";
        }

        /**
         * The count is ignored here, so each start plays once. In MMAPI the count sets how often
         * the media plays, 0 throws IllegalArgumentException and a started player throws
         * IllegalStateException.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[]{getControl("VolumeControl")};
        }

        public Control getControl(String type) {
            if (state == UNREALIZED || state == CLOSED) {
                throw new IllegalStateException();
            }
            return type.endsWith("VolumeControl") ? this : null;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        /**
         * Neither setLevel nor setMute posts VOLUME_CHANGED to the listeners here, though MMAPI's
         * VolumeControl delivers that event when the volume state changes.
         */
        public int setLevel(int value) {
            level = Math.max(0, Math.min(100, value));
            return level;
        }

        public int getLevel() {
            return level;
        }
    }
}
