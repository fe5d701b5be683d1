/*
 * Robolectric tests of the image viewer that AnalyticsTracker.openImage shows over Home as the
 * "ImageDialogFragment" dialog. One test loads a bundled drawable and closes the viewer; the other
 * points at a missing backend image and expects the error art. Native graphics mode gives bitmaps
 * real pixels, so the tests can tell the image from the placeholder by sampling one pixel.
 */
package com.app.nobrokerhood

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.activities.HomeActivity
import common.PrefKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import utils.AnalyticsTracker
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImageDialogTest {

    /**
     * The colour the error art has at the sampled pixel; a loaded image must differ from it at its
     * centre.
     */
    private val placeholderGrey = Color.rgb(0x9E, 0xA7, 0xB3)

    /** Opens the image viewer over Home and waits until Glide has put a bitmap (image or error art) in it. */
    private fun open(url: () -> String): Pair<HomeActivity, BitmapDrawable> {
        TestSupport.signIn()
        // Home is built directly, with no splash screen and no launch intent.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AnalyticsTracker.getInstance().openImage(home, url())
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = home.supportFragmentManager.findFragmentByTag("ImageDialogFragment") as DialogFragment
        val image = dialog.requireView().findViewById<ImageView>(R.id.image_view)
        // Glide decodes off the main thread, so the test polls until a bitmap has been set.
        TestSupport.waitFor("image") { image.drawable is BitmapDrawable }
        return home to image.drawable as BitmapDrawable
    }

    @Test
    fun imageOpensFullScreenAndCloses() {
        val (home, shown) = open { "android.resource://com.app.nobrokerhood/drawable/default_user" }
        assertNotEquals(placeholderGrey, shown.bitmap.getPixel(shown.bitmap.width / 2, shown.bitmap.height / 2))

        val dialog = home.supportFragmentManager.findFragmentByTag("ImageDialogFragment") as DialogFragment
        dialog.requireView().findViewById<ImageView>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.supportFragmentManager.findFragmentByTag("ImageDialogFragment"))
    }

    @Test
    fun anImageThatFailsShowsTheCommunityPlaceholder() {
        val (_, shown) = open { PrefKeys.BASE_URL + "images/missing.png" }
        // The error art is sampled at (1, 1), near its corner.
        assertEquals(placeholderGrey, shown.bitmap.getPixel(1, 1))
    }
}
