package common

import android.os.SystemClock
import utils.AppLog

/** Times how long the app takes from a push's arrival to its posted notification. */
object NotificationReceivedEvent {
    private var name: String? = null
    private var startedAt = 0L

    fun start(name: String) {
        this.name = name
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        // Without a start, the name logs as null.
        AppLog.debug("NotificationTiming", "$name took ${SystemClock.elapsedRealtime() - startedAt} ms")
        name = null
    }
}
