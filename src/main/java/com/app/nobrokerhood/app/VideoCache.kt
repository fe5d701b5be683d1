package com.app.nobrokerhood.app

import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/** The one cache of promotion videos, in the app's cache dir (a folder may have one SimpleCache per process). */
object VideoCache {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. Least recently used videos are evicted above this.
     */
    private const val MAX_BYTES = 100L * 1024 * 1024

    /**
     * Lazy, so the one SimpleCache is built on the first getCache and never again. The app must
     * have been created first.
     */
    private val cache: SimpleCache by lazy {
        val context = DoorAppController.getAppContext()
        SimpleCache(File(context.cacheDir, "video"), LeastRecentlyUsedCacheEvictor(MAX_BYTES), ExoDatabaseProvider(context))
    }

    @JvmStatic
    fun getCache(): Cache = cache
}
