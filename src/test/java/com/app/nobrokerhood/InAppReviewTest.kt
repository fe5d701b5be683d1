/*
 * Tests that a Firebase trigger under inapprating/person/<phone> opens NBReviewFragmentActivity
 * once its delay has passed. The review opens only for the signed-in user's phone and only when
 * lastUpdatedOn is recent. Submitting or closing the review saves an entry to the fake backend's
 * "appReviews" array. Home is started first because the review screen lists the three feedback
 * categories that Home's start-up loads into InAppReviewManager.
 */
package com.app.nobrokerhood

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import backend.BackendServer
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.NBReviewFragmentActivity
import com.app.nobrokerhood.inappreview.InAppReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InAppReviewTest {

    /** The review trigger of the user with this phone (Asha's by default, the signed-in user). */
    private fun trigger(phone: String = "9000000001") = FirebaseDatabase.getInstance().reference.child("inapprating").child("person").child(phone)

    /**
     * Returns an empty array while the backend has saved no reviews, so size() is 0 instead of an
     * error.
     */
    private fun reviews(): JsonArray = BackendServer.start().store().getAsJsonArray("appReviews") ?: JsonArray()

    private fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tests rely on exactly three categories, with the second shown as "Visitors" and
        // saved as fc2.
        TestSupport.waitFor("feedback categories") { InAppReviewManager.feedbackCategories.size == 3 }
        return home
    }

    @Test
    fun aFreshTriggerOpensTheReviewWhichIsSavedToTheBackend() {
        TestSupport.signIn()
        home()
        // ServerValue.TIMESTAMP makes the trigger fresh, and the 500 ms delay sets when the review
        // may open.
        trigger().setValue(mapOf("lastUpdatedOn" to ServerValue.TIMESTAMP, "delay" to 500L))
        val app = RuntimeEnvironment.getApplication()
        // The looper is stepped 300 ms at a time. Nothing has opened at 300 ms, and the review has
        // opened by 600 ms, which brackets the 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NBReviewFragmentActivity::class.java.name, next.component!!.className)

        val review = Robolectric.buildActivity(NBReviewFragmentActivity::class.java, next).setup().get()
        val submit = review.findViewById<Button>(R.id.submit_review)
        // Submit starts disabled, before any rating or text is entered.
        assertFalse(submit.isEnabled)
        review.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        review.findViewById<EditText>(R.id.review_text).setText("Visitor entries are quick")
        val categories = review.findViewById<RadioGroup>(R.id.feedback_categories)
        assertEquals("Visitors", (categories.getChildAt(1) as RadioButton).text.toString())
        (categories.getChildAt(1) as RadioButton).performClick()
        // Play Core's FakeReviewManager stands in for Play's review flow; it is installed before
        // submit so the flow completes inside the test.
        InAppReviewManager.reviewManagerFactory = { FakeReviewManager(it) }
        submit.performClick()

        TestSupport.waitFor("saved review") { reviews().size() == 1 }
        val saved = reviews()[0].asJsonObject
        assertEquals(4, saved["ratingStars"].asInt)
        assertEquals("Visitor entries are quick", saved["ratingText"].asString)
        // Choosing the second category stores its id, fc2; personId is the signed-in user's
        // person.
        assertEquals("fc2", saved["categoryId"].asString)
        assertEquals("per1", saved["personId"].asString)
        assertFalse(saved["isCanceled"].asBoolean)
        TestSupport.waitFor("review closes after Play's flow") { review.isFinishing }
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
    }

    /** After user1's app session and a switch to user3 in the same process, only user3's trigger opens the review. */
    @Test
    fun afterASwitchOfUserOnlyTheCurrentUsersTriggerOpensTheReview() {
        TestSupport.signIn()
        home()
        TestSupport.signIn("user3", "meera@example.com")
        home()
        val app = RuntimeEnvironment.getApplication()
        // Two Home launches may have queued started activities; they are drained so the null check
        // below sees only what a trigger opens.
        while (shadowOf(app).nextStartedActivity != null) continue
        // This writes to the default phone, which is the first user's, so it must open nothing
        // once user3 is signed in.
        trigger().setValue(mapOf("lastUpdatedOn" to ServerValue.TIMESTAMP, "delay" to 0L))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(shadowOf(app).nextStartedActivity)
        trigger("9000000003").setValue(mapOf("lastUpdatedOn" to ServerValue.TIMESTAMP, "delay" to 0L))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(NBReviewFragmentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOldTriggerOpensNothingAndClosingSavesACancelledReview() {
        TestSupport.signIn()
        // lastUpdatedOn 0 is the epoch, far in the past. It is written before Home starts so the
        // trigger already exists when Home reads it.
        trigger().setValue(mapOf("lastUpdatedOn" to 0L, "delay" to 0L))
        home()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // Built without a trigger intent. Closing saves isCanceled true and no ratingStars.
        val review = Robolectric.buildActivity(NBReviewFragmentActivity::class.java).setup().get()
        review.findViewById<View>(R.id.close_review).performClick()
        TestSupport.waitFor("saved review") { reviews().size() == 1 }
        assertTrue(reviews()[0].asJsonObject["isCanceled"].asBoolean)
        assertFalse(reviews()[0].asJsonObject.has("ratingStars"))
        assertTrue(review.isFinishing)
    }
}
