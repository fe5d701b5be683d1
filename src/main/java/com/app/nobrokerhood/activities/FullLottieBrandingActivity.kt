/*
 * Plays a full-screen Lottie branding animation loaded from the "url" extra, then opens
 * HomeActivity and finishes, whether the animation ends, is cancelled or fails to load.
 */
package com.app.nobrokerhood.activities

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import binding.FullLottieBrandingBinding
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

class FullLottieBrandingActivity : AppCompatActivity() {

    private var url: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the content draw behind the system bars, edge to edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = FullLottieBrandingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or empty "url" starts HomeActivity and finishes.
        if (intent.hasExtra("url") && !intent.getStringExtra(
                "url"
            ).isNullOrEmpty()
        ) {
            url = intent.getStringExtra("url").toString()
        } else {
            val homeIntent = Intent(this, HomeActivity::class.java)
            startActivity(homeIntent)
            finish()
            return
        }

        // Each URL is cached under its own key.
        val cacheKey = url

        // The load is asynchronous: success attaches the composition and shows the view, and
        // failure goes home.
        LottieCompositionFactory.fromUrl(
            applicationContext,
            url,
            cacheKey
        ).addListener(::onCompositionLoaded)

            .addFailureListener(::onCompositionFailed)
        // Playback is requested before the composition arrives; at speed 1.2 a 6-second animation
        // runs in 5 seconds.
        binding.lottieView.playAnimation()
        binding.lottieView.setPerformanceTrackingEnabled(true)
        binding.lottieView.speed = 1.2f

        binding.lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

                // Both end and cancel lead home, so the screen never stays open after playback
                // stops.
                val homeIntent = Intent(this@FullLottieBrandingActivity, HomeActivity::class.java)
                startActivity(homeIntent)
                finish()

            }

            override fun onAnimationCancel(animation: Animator) {
                val homeIntent = Intent(this@FullLottieBrandingActivity, HomeActivity::class.java)
                startActivity(homeIntent)
                finish()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Assigned in onCreate before any listener can fire, so the callbacks can use it.
     */
    private lateinit var binding: FullLottieBrandingBinding
    /**
     * Runs on success only; the view becomes visible together with the loaded composition.
     */
    private fun onCompositionLoaded(composition: LottieComposition) {
        binding.lottieView.visibility = View.VISIBLE
        binding.lottieView.setComposition(composition)
    }

    /**
     * A failed load skips the animation and goes straight home, once: a load that fails before
     * this listener is added reports the failure twice.
     */
    private fun onCompositionFailed(throwable: Throwable) {
        if (isFinishing) return
        val homeIntent = Intent(this@FullLottieBrandingActivity, HomeActivity::class.java)
        startActivity(homeIntent)
        finish()
    }
}
