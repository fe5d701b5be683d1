package com.app.nobrokerhood.activities

import android.content.Context
import android.content.Intent

/** Shows a deeplink's web page (extra `url`) in the app instead of the browser. */
class HybridDeeplinkActivity : HybridGenericActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String?) {
            // Same as HybridGenericActivity.start but names this class. A null context starts
            // nothing.
            context?.startActivity(Intent(context, HybridDeeplinkActivity::class.java).putExtra("url", url))
        }
    }
}
