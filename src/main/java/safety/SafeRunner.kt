package safety

import utils.AppLog

/** Runs a block whose failure must not crash the screen; the failure is logged. */
object SafeRunner {
    fun run(block: () -> Unit) {
        // Only Exception is caught; an Error such as OutOfMemoryError still propagates.
        try {
            block()
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }
}
