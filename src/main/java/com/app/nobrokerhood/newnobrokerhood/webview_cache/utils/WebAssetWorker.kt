/*
 * Background job that empties the web cache and then logs an analytics event. Any exception from
 * either step ends the work as failed, so WorkManager does not retry it.
 */
package com.app.nobrokerhood.newnobrokerhood.webview_cache.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import utils.AnalyticsTracker
import webcache.WebCache

class WebAssetWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        return try {
            WebCache.clear()
            AnalyticsTracker.getInstance().logEvent(
                    "web_cache_cleared"
            )
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
