package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.app.nobrokerhood.R
import utils.AnalyticsTracker

/**
 * The launcher. A signed-in user (stored user data) goes on to Home with the launching intent's
 * extras; anyone else stays here, since sign-in is not part of this app.
 */
class DoorSplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // With no user data, the splash shows its message and the screen stays.
        if (AnalyticsTracker.getInstance().getUserData(this) == null) {
            findViewById<View>(R.id.splash_message).visibility = View.VISIBLE
            return
        }
        // The auto-approved visitor push opens the entry banner straight away, with its extras.
        // A plain launch plays the user's branding animation first, when their config has one.
        val branding = AnalyticsTracker.getInstance().getUserData(this)!!.data.brandingAnimationUrl
        val target = if (intent.getStringExtra("deeplink") == "BannerCardActivity") BannerCardActivity::class.java
        else if (intent.extras == null && !branding.isNullOrEmpty()) FullLottieBrandingActivity::class.java
        else HomeActivity::class.java
        val next = Intent(this, target)
        // Extras carry over to whichever screen comes next.
        intent.extras?.let { next.putExtras(it) }
        if (target == FullLottieBrandingActivity::class.java) next.putExtra("url", branding)
        startActivity(next)
        // Finished, so back does not return to the splash.
        finish()
    }
}
