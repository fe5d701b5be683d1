package com.app.nobrokerhood.app

import com.app.nobrokerhood.models.Apartment

/** State of the running app session that several screens share. */
object SessionStore {

    /** When the user last opened a hybrid web page from the app (ms since the epoch). */
    var lastOpenTime = 0L
        /**
         * Starts at 0 and is only written through setLastOpenTime. It is not stored, so it resets
         * with the process.
         */
        private set

    /**
     * The static setter Java code calls.
     */
    @JvmStatic
    fun setLastOpenTime(time: Long) {
        lastOpenTime = time
    }

    /**
     * Valid only once the Application's onCreate has run.
     */
    @JvmStatic
    fun getAppContext(): android.content.Context = DoorAppController.getAppContext()

    /** The flat the user switched to in this session (see ChangeSocietyDialog), or null for their first. */
    @JvmStatic
    var apartment: Apartment? = null

    /** The society the user switched to in this session, or null for their first flat's. */
    var societyId: String? = null
        /**
         * Written only through setSocietyId; null means the first flat's society.
         */
        private set

    @JvmStatic
    fun setSocietyId(id: String?) {
        societyId = id
    }

    /** The notice targets (block or flat ids) the admin checked while writing a notice. */
    var savedSelections: Map<String, Boolean> = emptyMap()

    /** Something open that a withdrawn visit ends, such as the visitor approval screen. */
    fun interface Session {
        // Ends what is open; the caller clears activeSession.
        fun end()
    }

    /** The open visitor approval, or null. */
    @JvmStatic
    var activeSession: Session? = null
}
