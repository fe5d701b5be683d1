/*
 * Wraps the NotificationChannel constructor, so callers build a channel from its id, user-visible
 * name and importance.
 */
package channels;

import android.app.NotificationChannel;

/** Creates the app's notification channels. */
public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
