/*
 * Holds a block and runs it directly, on the caller's thread, when invoked.
 */
package com.app.nobrokerhood.viewmodels

internal class HandleInBackgroundContinuation(
    private val block: () -> Unit,
) {
    fun invokeSuspend() {
        block()
    }
}
