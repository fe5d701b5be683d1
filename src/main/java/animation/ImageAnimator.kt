/*
 * Starts an endless, even-speed spin on an image view.
 */
package animation

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

/** Spins an image until its animation is cleared. */
object ImageAnimator {
    fun start(image: ImageView) {
        // Pivots at half the width and half the height turn the image about its centre, one full
        // turn every 1000 ms.
        image.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }
}
