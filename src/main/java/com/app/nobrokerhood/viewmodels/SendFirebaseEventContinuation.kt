/*
 * Forwards a single named event to AnalyticsTracker's Firebase sender when invoked.
 */
package com.app.nobrokerhood.viewmodels

import utils.AnalyticsTracker

internal class SendFirebaseEventContinuation(
    private val event: String,
) {
    fun invokeSuspend() {
        AnalyticsTracker.getInstance().sendFirebaseEvent(event)
    }
}
