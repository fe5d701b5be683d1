package com.app.nobrokerhood.app

/** State of the running app session that several screens share. */
object SessionStore {

    /** When the user last opened a hybrid web page from the app (ms since the epoch). */
    var lastOpenTime = 0L
        private set

    @JvmStatic
    fun setLastOpenTime(time: Long) {
        lastOpenTime = time
    }

    @JvmStatic
    fun getAppContext(): android.content.Context = DoorAppController.getAppContext()
}
