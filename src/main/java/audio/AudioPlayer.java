package audio;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.app.nobrokerhood.app.DoorAppController;

import utils.AppLog;

/** Rings for a visitor waiting at the gate until the resident answers or the ring is stopped. */
public class AudioPlayer {

    /**
     * One shared instance, so a new ring always replaces the previous one.
     */
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private Ringtone ringtone;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play() {
        // Stopping first keeps at most one ringtone playing at a time.
        stop("new ring");
        ringtone = RingtoneManager.getRingtone(DoorAppController.getAppContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // getRingtone can return null; then nothing plays and isPlaying stays false.
        if (ringtone != null) ringtone.play();
    }

    public synchronized boolean isPlaying() {
        return ringtone != null && ringtone.isPlaying();
    }

    /** Stops the ring; the reason goes to the log. */
    public synchronized void stop(String reason) {
        AppLog.debug("AudioPlayer", "stop: " + reason);
        if (ringtone != null) ringtone.stop();
        // Cleared so isPlaying reports false afterwards and a repeated stop does nothing.
        ringtone = null;
    }
}
