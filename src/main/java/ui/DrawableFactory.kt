package ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Drawables built from colour strings such as "#151515". */
object DrawableFactory {

    /**
     * parseColor throws IllegalArgumentException for a colour string it cannot read.
     */
    fun solid(color: String): Drawable = ColorDrawable(Color.parseColor(color))

    /** A radial gradient from [startColor] to [endColor], centred at ([centerX], [centerY]) as fractions of the bounds. */
    fun gradient(context: Context, startColor: String, endColor: String, centerX: Float, centerY: Float): Drawable =
        GradientDrawable().apply {
            gradientType = GradientDrawable.RADIAL_GRADIENT
            colors = intArrayOf(Color.parseColor(startColor), Color.parseColor(endColor))
            // Fractions of the bounds: 0.5, 0.5 is the centre.
            setGradientCenter(centerX, centerY)
            // 240 dp in pixels, so 720 px at density 3.
            gradientRadius = 240 * context.resources.displayMetrics.density
        }
}
