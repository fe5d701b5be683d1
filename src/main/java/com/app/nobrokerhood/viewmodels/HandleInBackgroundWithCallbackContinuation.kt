package com.app.nobrokerhood.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HandleInBackgroundWithCallbackContinuation(
    private val block: () -> Unit,
    private val callback: () -> Unit,
) {
    // Runs the block, then hands the callback to the main thread.
    suspend fun invokeSuspend() {
        block()
        // The callback runs only if the block returns without throwing.
        withContext(Dispatchers.Main) {
            callback()
        }
    }
}
