/*
 * Tests the nudge bottom sheet that can open over a forum post's detail screen. openPost writes
 * the post under chat/soc1/forum/<id> in the Realtime Database and idles the main looper, and only
 * then builds the detail activity with the society and forum ids. The sheet is found by its
 * fragment tag. Inside the sheet, the first child of the card is a HoodWebView, and the tests use
 * its JavaScript interface named HoodBridge to read data or close the sheet. The two posts about a
 * leak and a plumber must get a sheet; the post about lift timings must get none.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet
import com.google.firebase.database.FirebaseDatabase
import hybrid.HybridDataKey
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.HoodWebView

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ForumNudgeTest {

    /** A forum post in the Realtime Database, opened the way the forum push opens it. */
    private fun openPost(id: String, question: String): ForumDetailOrReplyActivity {
        TestSupport.signIn()
        FirebaseDatabase.getInstance().reference.child("chat").child("soc1").child("forum").child(id)
            .setValue(mapOf("question" to question, "userId" to "user2", "userName" to "Vikram Shah"))
        // Idling after setValue runs the write's queued main-thread work before the activity is
        // created.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = Intent().putExtra("chatSocietyId", "soc1").putExtra("chatForumId", id)
        return Robolectric.buildActivity(ForumDetailOrReplyActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null once the sheet has been dismissed and removed, which the closing checks rely
     * on.
     */
    private fun sheet(post: ForumDetailOrReplyActivity) =
        post.supportFragmentManager.findFragmentByTag(ForumNudgeBottomSheet.TAG) as DialogFragment?

    @Test
    fun aMatchingPostShowsTheNudgePageWhichCloses() {
        val post = openPost("f1", "Water leak in the B block basement")
        // The sheet's view exists only once the fragment is shown, so waiting on the view avoids
        // reading a sheet that is not ready.
        TestSupport.waitFor("nudge") { sheet(post)?.view != null }
        val card = sheet(post)!!.requireView().findViewById<CardView>(R.id.idCardView)
        // The web view is found only as the card's first child, so this test depends on that
        // layout.
        val web = card.getChildAt(0) as HoodWebView
        assertEquals("https://services.example/plumbing?openInHybrid=true", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("HoodBridge") as HoodWebView.Bridge
        // The bridge gives the page the nudge's metadata as a JSON string under
        // FORUM_NUDGE_META_DATA.
        assertEquals("{\"service\":\"plumbing\"}", bridge.getData(HybridDataKey.FORUM_NUDGE_META_DATA))

        // Posting a plain String on the default EventBus makes the sheet load that URL in the same
        // web view; the looper is idled so the event is delivered before the check.
        EventBus.getDefault().post("https://services.example/plumbing/quotes")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://services.example/plumbing/quotes", shadowOf(web).lastLoadedUrl)

        // The close button dismisses the sheet, and after idling the tag no longer finds a
        // fragment.
        sheet(post)!!.requireView().findViewById<View>(R.id.fbCloseBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(sheet(post))
    }

    @Test
    fun thePageClosesItsNudge() {
        val post = openPost("f2", "Need a plumber for the kitchen sink")
        TestSupport.waitFor("nudge") { sheet(post)?.view != null }
        val web = sheet(post)!!.requireView().findViewById<CardView>(R.id.idCardView).getChildAt(0) as HoodWebView
        (shadowOf(web).getJavascriptInterface("HoodBridge") as HoodWebView.Bridge).close()
        // When the page closes the sheet through the bridge, the dismissal may land after this
        // idle, so the check below waits for the sheet to go.
        shadowOf(Looper.getMainLooper()).idle()
        TestSupport.waitFor("closed") { sheet(post) == null }
    }

    @Test
    fun aPostWithoutANudgeShowsNone() {
        val post = openPost("f3", "Lift timings on Sunday")
        // An absent sheet cannot be waited for directly, so the main looper is idled every 20 ms
        // for 1500 ms (about 75 passes) to give any nudge lookup time to finish.
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The title check shows the post did load, so the null sheet below is not just a screen
        // that never loaded.
        assertEquals("Lift timings on Sunday", post.title.toString())
        assertNull(sheet(post))
    }
}
