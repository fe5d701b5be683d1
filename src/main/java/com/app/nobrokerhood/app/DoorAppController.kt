package com.app.nobrokerhood.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.orm.SugarContext
import common.PrefKeys

/**
 * The app's Application: holds the one Volley RequestQueue. Every request goes through
 * [PrefKeys.rewriteUrl], so literal hosts in the code reach the configured backend.
 */
class DoorAppController : Application(), Configuration.Provider {

    @JvmField
    var approvalResponded = false

    /**
     * Built on first use from any thread and then reused. A null from rewriteUrl makes HurlStack
     * fail that request with an IOException.
     */
    val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(this, HurlStack(HurlStack.UrlRewriter { url -> PrefKeys.rewriteUrl(url) }))
    }

    /** WorkManager starts on first use with this configuration (library manifests are not merged). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * instance is set before the other setup, so anything it starts can already call
     * getAppContext.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        SugarContext.init(this)
        // Lottie fetches animations by URL itself; they go to the configured backend like Volley's requests.
        com.airbnb.lottie.Lottie.initialize(com.airbnb.lottie.LottieConfig.Builder().setNetworkFetcher { url ->
            com.airbnb.lottie.network.DefaultLottieNetworkFetcher().fetchSync(PrefKeys.rewriteUrl(url))
        }.build())
    }

    companion object {
        /**
         * Reading it before onCreate throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: DoorAppController

        @JvmStatic
        fun getInstance(): DoorAppController = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        /**
         * Same context as getAppContext.
         */
        @JvmStatic
        fun getContext(): Context = getAppContext()

        /**
         * Same context as getAppContext.
         */
        @JvmStatic
        fun appContext(): Context = getAppContext()
    }
}
