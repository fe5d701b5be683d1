package com.app.nobrokerhood.maintenance.ui

/** A maintenance screen that reloads its data when a request changed it. */
interface RefreshableFragment {
    /**
     * Reloads whatever the screen shows; it is given no hint of what changed.
     */
    fun refresh()
}
