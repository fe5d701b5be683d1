/*
 * Robolectric tests of the screen that a visitor check-in push opens. pushIntent builds the
 * launcher intent with a deeplink extra, visitor extras and a visit JSON. open runs
 * DoorSplashScreen with that intent, requires it to start BannerCardActivity, and builds that
 * activity from the started intent. cards waits for the card list to get an adapter and a given
 * number of rows, and requests reads the approval requests the backend received. The tests cover
 * the status texts and cards, approver updates posted through EventPoster until BANNER_FRAGMENT is
 * removed, card and banner taps, the 10 s auto-close, and the cases that send nothing.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ApprovalCardAdapter
import com.app.nobrokerhood.activities.BannerCardActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import backend.BackendServer
import com.app.nobrokerhood.models.ApprovalRxEvent
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import events.EventPoster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BannerCardTest {

    /**
     * One local drawable URI serves as both the visitor image extra and the profile picture inside
     * the visit JSON.
     */
    private val photo = "android.resource://com.app.nobrokerhood/drawable/default_user"

    /** The launcher intent as the auto-approved check-in push builds it. */
    private fun pushIntent(visitId: String, visitorName: String) = Intent(Intent.ACTION_MAIN)
        .putExtra("deeplink", "BannerCardActivity")
        .putExtra("visitorName", visitorName)
        .putExtra("visitorFlat", "A-101")
        .putExtra("visitorSociety", "Green Meadows Residency")
        .putExtra("visitorImage", photo)
        .putExtra("notificationStatus", "AUTO_APPROVED")
        .putExtra("notificationId", 7)
        .putExtra("visitJson", """{"visit":{"id":"$visitId","visitorName":"$visitorName","visitingApartment":{"name":"A-101"},""" +
            """"society":{"name":"Green Meadows Residency"},"visitorProfile":{"profilePic":"$photo"}}}""")

    /** Runs the launcher with the push's intent and opens the screen it hands on to. */
    private fun open(launch: Intent): BannerCardActivity {
        // The splash must hand the push on to BannerCardActivity; the intent it started, extras
        // included, is what the banner screen is built with.
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(BannerCardActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(BannerCardActivity::class.java, next).setup().get()
    }

    private fun cards(activity: BannerCardActivity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerBannerView)
        // The adapter is checked as well, since the list has no adapter until cards load, as the
        // other-flat test below expects.
        TestSupport.waitFor("$count cards") { list.adapter != null && list.childCount == count }
        return list
    }

    /**
     * getAsJsonArray returns null when the key is absent, which the tests read as no approval
     * request sent.
     */
    private fun requests() = BackendServer.start().store().getAsJsonArray("postApprovalRequests")

    @Test
    fun autoApprovedVisitShowsStatusAndCards() {
        TestSupport.signIn()
        val screen = open(pushIntent("visit1", "Ravi Kumar"))

        // The AUTO_APPROVED status gives the auto-approved text and a light-green entry card.
        assertEquals("Entry auto-approved", screen.findViewById<TextView>(R.id.text_view_allow_access_approval).text.toString())
        assertEquals("For Ravi Kumar for A-101 flat visit", screen.findViewById<TextView>(R.id.visitor_info).text.toString())
        assertEquals("A-101, Green Meadows Residency", screen.findViewById<TextView>(R.id.society_flat_url).text.toString())
        assertEquals(ContextCompat.getColor(screen, R.color.bg_color_code_lite_green),
            screen.findViewById<CardView>(R.id.entry_card).cardBackgroundColor.defaultColor)

        val list = cards(screen, 3)
        // Loading the cards sends exactly one approval request, with user1, society soc1 and the
        // push's visit JSON unchanged.
        val request = requests().single() as JsonObject
        assertEquals("user1", request.get("userId").asString)
        assertEquals("soc1", request.get("societyId").asString)
        assertEquals(screen.intent.getStringExtra("visitJson"), request.get("visitJson").asString)

        assertEquals("Cleaning in 60 minutes", list.getChildAt(0).findViewById<TextView>(2131362153).text.toString())
        assertEquals("Book now", list.getChildAt(0).findViewById<TextView>(2131362142).text.toString())
        assertEquals(android.view.View.VISIBLE, list.getChildAt(1).findViewById<ImageView>(2131365104).visibility)
        // The third card's greeting view appears after the row itself, so the test waits for the
        // view and then for its text.
        TestSupport.waitFor("the personalised card") { list.getChildAt(2).findViewById<TextView>(2131364107) != null }
        val greeting = list.getChildAt(2).findViewById<TextView>(2131364107)
        TestSupport.waitFor("the greeting") { greeting.text.isNotEmpty() }
        assertEquals("Hi Asha Rao, new offers in Bengaluru", greeting.text.toString())
        assertTrue("banner screen looks blank", TestSupport.screenshot(screen, "banner_card") > 500)

        // A rebind (as scrolling does) keeps the personalised card's inflated overlay.
        list.adapter!!.notifyItemChanged(2, "rebind")
        // notifyItemChanged with a payload rebinds the same holder; idling 100 ms lets the rebind
        // run before the text is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Hi Asha Rao, new offers in Bengaluru", list.getChildAt(2).findViewById<TextView>(2131364107).text.toString())
    }

    /** The approver's name, once known, shows on the status line until the banner closes. */
    @Test
    fun approverShowsOnTheStatusUntilTheBannerCloses() {
        TestSupport.signIn()
        val screen = open(pushIntent("visit1", "Ravi Kumar"))
        cards(screen, 3)
        val status = screen.findViewById<TextView>(R.id.text_view_allow_access_approval)
        // An OnVisitUpdated event rewrites the status line with the raw status value and the
        // approver's name.
        EventPoster.post(ApprovalRxEvent.OnVisitUpdated("Mohan"))
        TestSupport.waitFor("the approver") { status.text.toString() == "Entry AUTO_APPROVED by Mohan" }

        // commitNow removes the banner fragment at once, so the event that follows finds no one
        // listening and the first approver stays.
        screen.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("BANNER_FRAGMENT")!!).commitNow() }
        EventPoster.post(ApprovalRxEvent.OnVisitUpdated("Kiran"))
        // The sleep gives work on other threads time to post before the main looper is drained, so
        // a late update would show in the assertion.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Entry AUTO_APPROVED by Mohan", status.text.toString())
    }

    /** The server's total counts the whole campaign; only the tickets it returned are listed. */
    @Test
    fun listsNoMoreCardsThanReturned() {
        TestSupport.signIn()
        // The answer for this visit yields two cards, and itemCount must equal the rows listed.
        val list = cards(open(pushIntent("visit2", "Swift Courier")), 2)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun cardTapsOpenTheirLinks() {
        TestSupport.signIn()
        val screen = open(pushIntent("visit1", "Ravi Kumar"))
        val list = cards(screen, 3)
        val app = shadowOf(screen)

        // The first card opens home and leaves the banner open.
        list.getChildAt(0).performClick()
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertFalse(screen.isFinishing)

        // The third card's link goes out as an ACTION_VIEW intent with its URL as data.
        list.getChildAt(2).performClick()
        val deeplink = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, deeplink.action)
        assertEquals("https://offers.example.org/rewards", deeplink.dataString)

        // The second card opens the hybrid web screen with openInHybrid=true and finishes the
        // banner.
        list.getChildAt(1).performClick()
        val hybrid = app.nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, hybrid.component!!.className)
        assertEquals("https://offers.example.org/paint?openInHybrid=true", hybrid.getStringExtra("url"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bannerTapCloses() {
        TestSupport.signIn()
        val screen = open(pushIntent("visit1", "Ravi Kumar"))
        // A tap on the banner image finishes the screen.
        screen.findViewById<ImageView>(R.id.ivBanner).performClick()
        assertTrue(screen.isFinishing)
    }

    /** Without a video card the screen closes 10 s after the cards load; with one it waits for the video. */
    @Test
    fun closesTenSecondsAfterLoadingUnlessAVideoIsShown() {
        TestSupport.signIn()
        val plain = open(pushIntent("visit1", "Ravi Kumar"))
        cards(plain, 3)
        // Nine seconds of main-looper time keep the screen open and the tenth closes it, so the 10
        // s count runs from the cards' load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertFalse(plain.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(plain.isFinishing)

        // The answer for visit3 is a single video card.
        val video = open(pushIntent("visit3", "City Cabs"))
        val videoList = cards(video, 1)
        // A rebound video card releases its earlier player, so one player per shown video is kept.
        videoList.adapter!!.notifyItemChanged(0, "rebind")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // After the rebind, the adapter's players list holds one entry: the player of the shown
        // view.
        assertEquals(listOf(videoList.getChildAt(0).findViewById<PlayerView>(2131362155).player),
            (videoList.adapter as ApprovalCardAdapter).players)
        // Eleven more seconds pass the 10 s limit, yet the video screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(video.isFinishing)
    }

    @Test
    fun missingExtraShowsErrorAndSendsNothing() {
        TestSupport.signIn()
        // Without visitJson the screen shows the error toast and adds no banner fragment.
        val screen = open(pushIntent("visit1", "Ravi Kumar").apply { removeExtra("visitJson") })
        assertEquals("Something went Wrong", ShadowToast.getTextOfLatestToast())
        assertNull(screen.supportFragmentManager.findFragmentByTag("BANNER_FRAGMENT"))
        // Sleeping and then idling gives a late request time to reach the store before the null
        // check.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(requests())
    }

    /** A visit to another flat gets no cards, and the screen closes 10 s later. */
    @Test
    fun otherFlatsVisitGetsNoCards() {
        TestSupport.signIn()
        // visit4 is for another flat; after waiting past 10 s the list still has no adapter,
        // nothing was sent, and the screen has finished.
        val screen = open(pushIntent("visit4", "Anil Das"))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerBannerView)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(list.adapter)
        assertNull(requests())
        assertTrue(screen.isFinishing)
    }
}
