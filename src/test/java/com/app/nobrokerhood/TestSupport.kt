package com.app.nobrokerhood

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.app.nobrokerhood.fragments.SaveUserDataHelper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import storage.SecureStorage
import utils.AnalyticsTracker
import java.io.File

/** Shared steps of the tests: the backend replacement, sign-in as the app stores it, waiting, screenshots. */
object TestSupport {

    /**
     * Starts the backend replacement (once) with fresh seed data. Also gives the app's default process its
     * name as a device does (Robolectric leaves it null): WorkManager runs work only in that process.
     */
    fun backend(): BackendServer {
        // The name is set before the backend starts, so WorkManager work queued during start-up is
        // allowed to run.
        RuntimeEnvironment.getApplication().applicationInfo.let { it.processName = it.packageName }
        // reset runs on every call, so each test starts from the seed data even though the server
        // is started only once.
        return BackendServer.start().also { it.reset() }
    }

    /** Runs the main looper until [done] holds, for Volley's answers to arrive. */
    fun waitFor(what: String, done: () -> Boolean) {
        // The deadline is checked before each idle, so a condition that never holds fails after 10
        // s instead of hanging the test.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Idling runs the callbacks Volley posted to the main looper; the sleep gives its
            // network thread time to post them.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The first step of a try: stores a user as the app does after sign-in, with the backend's data. */
    fun signIn(userId: String = "user1", email: String = "asha@example.com") {
        backend()
        val app = RuntimeEnvironment.getApplication()
        var saved = false
        // Waits for the callback so the user data is stored before any screen reads it.
        AnalyticsTracker.getInstance().saveUserData(app, SaveUserDataHelper { saved = true }, userId)
        waitFor("user data") { saved }
        SecureStorage.getInstance().putString(app, "user_email", email)
    }

    /** Draws the activity's window into target/screenshots/[name].png; returns the number of non-background pixels sampled. */
    fun screenshot(activity: Activity, name: String): Int {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // Needs a laid-out window: a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bottom-left pixel is taken as the background colour.
        val bg = bitmap.getPixel(0, bitmap.height - 1)
        var differing = 0
        // Every second row and column is sampled, a quarter of the pixels: a 360×1600 dp window at
        // xhdpi is 720×3200 px, giving 576,000 samples.
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
            if (bitmap.getPixel(x, y) != bg) differing++
        }
        return differing
    }
}

