/*
 * Sends one categorized analytics event, with its action and optional parameters, through
 * AnalyticsTracker when invoked.
 */
package com.app.nobrokerhood.viewmodels

import utils.AnalyticsTracker

internal class SendEventsWithCategoryContinuation(
    private val category: String,
    private val action: String,
    private val params: HashMap<String, String>?,
) {
    fun invokeSuspend() {
        AnalyticsTracker.getInstance().sendEventsWithCategory(category, action, params)
    }
}
