/*
 * Keeps at most one notification-sound ringtone held at a time, through a single shared instance
 * whose synchronized methods share the ringtone field.
 */
package common;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.app.nobrokerhood.app.DoorAppController;

/** Rings once with the notification sound, for a food order waiting for an answer. */
public class RingerHelper {

    private static final RingerHelper INSTANCE = new RingerHelper();
    private Ringtone ringtone;

    public static RingerHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void play() {
        // Stopping first means a repeated play replaces the earlier sound instead of leaving it
        // playing and unreachable.
        stop();
        ringtone = RingtoneManager.getRingtone(DoorAppController.getAppContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
    }

    public synchronized void stop() {
        if (ringtone != null) ringtone.stop();
        ringtone = null;
    }
}
