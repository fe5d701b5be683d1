/*
 * Robolectric tests for deep links on the launcher intent. Each launch starts the splash screen
 * with a deeplink extra and optional string extras, builds Home from the intent the splash starts,
 * and reads what Home starts next or which tab it selects. Feature switches, admin access and
 * hybrid-link settings are written to the secure_storage shared preferences before a launch. Short
 * links and society switches go through the backend, so those tests poll for the started intent or
 * for the changed society id.
 */
package com.app.nobrokerhood

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.nobrokerhood.activities.CreateTicketActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.MyFamilyMemberActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.ReferSocietyActivity
import com.app.nobrokerhood.activities.StartNewForumActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.nobroker.chatSdk.ui.main.NbChatMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import utils.AnalyticsTracker

/** Deep links on the launcher intent of a signed-in user: what each opens through Home's DeeplinkHandler. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    @Before
    fun freshSession() {
        // The apartment and society id in SessionStore are static, so both are cleared before
        // every test to keep one test's switch out of the next.
        SessionStore.apartment = null
        SessionStore.setSocietyId(null)
    }

    private fun launch(deeplink: String, vararg extras: Pair<String, String>): HomeActivity {
        val launch = Intent(Intent.ACTION_MAIN).putExtra("deeplink", deeplink)
        // Each extra is put on the splash intent as a string, next to the deeplink.
        extras.forEach { launch.putExtra(it.first, it.second) }
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Home handles the link in work queued on the main looper; idling runs it before the
        // caller reads what Home started.
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * Takes the next started intent off the shadow's queue, so repeated calls return different
     * intents, or null once the queue is empty.
     */
    private fun opened(home: HomeActivity): Intent? = shadowOf(home).nextStartedActivity

    private fun setting(key: String, value: Boolean) = RuntimeEnvironment.getApplication()
        .getSharedPreferences("secure_storage", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()

    private fun setting(key: String, value: String) = RuntimeEnvironment.getApplication()
        .getSharedPreferences("secure_storage", Context.MODE_PRIVATE).edit().putString(key, value).commit()

    @Test
    fun eachScreenKeyOpensItsScreenWithItsExtras() {
        TestSupport.signIn()
        // Each case gives a link, the extras for the launch intent, and the expected activity with
        // the extras it must carry. A scheme-prefixed link with a query maps the same way as its
        // bare key. NOTICE opens the details screen only when a noticeId is given.
        val cases = listOf(
            Triple("COMPLAINTS_TICKETS", arrayOf("ticketId" to "T7"), NewComplaintsActivity::class.java to mapOf("ticketId" to "T7")),
            Triple("SELF_DAILY_HELP", arrayOf(), MyDailyHelpActivity::class.java to mapOf()),
            Triple("VISITOR_CURRENT", arrayOf(), VisitorsActivity::class.java to mapOf("tab" to "0", "screen" to "VISITOR_CURRENT")),
            Triple("residents://VISITOR_UPCOMING?src=sms", arrayOf(), VisitorsActivity::class.java to mapOf("tab" to "1", "screen" to "VISITOR_UPCOMING")),
            Triple("VISITOR_PAST", arrayOf(), VisitorsActivity::class.java to mapOf("tab" to "2")),
            Triple("VISITOR_COURIER", arrayOf(), VisitorsActivity::class.java to mapOf("tab" to "3")),
            Triple("VISITOR_DENIED", arrayOf(), VisitorsActivity::class.java to mapOf("tab" to "4")),
            Triple("NOTICE", arrayOf("noticeId" to "ntc1"), NoticeBoardDetailsActivity::class.java to mapOf("noticeId" to "ntc1")),
            Triple("NOTICE", arrayOf(), NoticeBoardActivity::class.java to mapOf("tab" to "0")),
            Triple("CREATE_TICKET", arrayOf(), CreateTicketActivity::class.java to mapOf()),
            Triple("NOTIFY_GATE", arrayOf(), NotifyGateActivity::class.java to mapOf()),
            Triple("START_DISCUSSION", arrayOf(), StartNewForumActivity::class.java to mapOf()),
            Triple("SUPPORT", arrayOf(), SupportActivity::class.java to mapOf()),
            Triple("REFER_EARN", arrayOf(), ReferSocietyActivity::class.java to mapOf()),
            Triple("MAINTENANCE", arrayOf(), MaintenanceActivity::class.java to
                mapOf("extra-screen" to "MAINTENANCE", "title" to "Payments", "feature_name" to "Payments", "societyId" to "soc1", "apartmentId" to "apt101")),
            Triple("maintenance/advance_pay", arrayOf("societyId" to "soc1", "apartmentId" to "apt101"), MaintenanceActivity::class.java to mapOf("feature_name" to "ADVANCE")),
            Triple("recharge", arrayOf(), MaintenanceActivity::class.java to mapOf("feature_name" to "RECHARGE")),
            Triple("ledger", arrayOf(), MaintenanceActivity::class.java to mapOf("feature_name" to "LEDGER")),
            Triple("already-paid", arrayOf("invoice_id" to "INV9"), MaintenanceActivity::class.java to mapOf("invoice_id" to "INV9", "extra-screen" to "already-paid")),
            Triple("TRANSACTION_HISTORY", arrayOf("receipt_id" to "R3"), MaintenanceActivity::class.java to mapOf("receipt_id" to "R3")),
            Triple("CHAT_MESSAGE", arrayOf(), NbChatMainActivity::class.java to mapOf()),
            Triple("bookings", arrayOf(), FacilitiesActivity::class.java to mapOf("screen" to "FACILITY")),
            Triple("subscriptions", arrayOf(), FacilitiesActivity::class.java to mapOf("screen" to "CLASS_UNSUBSCRIBE")),
            Triple("classes", arrayOf(), FacilitiesActivity::class.java to mapOf("screen" to "CLASS")),
            Triple("classes-unsubscribe", arrayOf(), FacilitiesActivity::class.java to mapOf("screen" to "CLASS_UNSUBSCRIBE")),
            Triple("AMENITIES", arrayOf(), FacilitiesActivity::class.java to mapOf("screen" to "FACILITY")),
            Triple("MY_FAMILY", arrayOf(), MyFamilyMemberActivity::class.java to mapOf("deeplink" to "MY_FAMILY")),
        )
        // A fresh splash and Home are launched for each case. The link is the assertion message,
        // so a failure names its case.
        for ((link, extras, expected) in cases) {
            val next = opened(launch(link, *extras))
            assertEquals(link, expected.first.name, next?.component?.className)
            // Values are compared through toString, so an extra stored with another type still
            // compares as text. A missing key gives null and fails the check.
            expected.second.forEach { (key, value) -> assertEquals("$link $key", value, next!!.extras!!.get(key)?.toString()) }
        }
        // Both links open the facility screen, but only bookings sets fromDeeplink. The
        // getBooleanExtra defaults differ between the two lines, so a missing extra fails either
        // check.
        assertEquals(true, opened(launch("bookings"))!!.getBooleanExtra("fromDeeplink", false))
        assertEquals(false, opened(launch("AMENITIES"))!!.getBooleanExtra("fromDeeplink", true))
    }

    @Test
    fun classesAreClosedWhenTheSocietyTurnsThemOff() {
        TestSupport.signIn()
        setting("DISABLE_CLASS_RESIDENT_APP", true)
        // With classes disabled for the society, the link starts nothing.
        assertNull(opened(launch("classes")))
    }

    @Test
    fun forumChatPollAndProfileLinksSwitchHomeTabs() {
        TestSupport.signIn()
        // These links start no screen. Home's selectedTab, featureName and pollId record the
        // switch instead.
        launch("FORUM").let { assertEquals("FORUM", it.selectedTab); assertEquals("FORUM", it.featureName) }
        launch("CHAT").let { assertEquals("FORUM", it.selectedTab); assertEquals("CHATS", it.featureName) }
        launch("polls", "pollId" to "P5").let {
            assertEquals("FORUM", it.selectedTab); assertEquals("POLLS", it.featureName); assertEquals("P5", it.pollId)
        }
        assertEquals("PROFILE", launch("residents://profile").selectedTab)
        assertEquals("PROFILE", launch("profile/whatsapp_consent").selectedTab)
        assertTrue(HomeActivity.isForeground)
    }

    @Test
    fun adminLinksOpenAdminOnlyForAnAdmin() {
        TestSupport.signIn()
        // Before is_admin is set, admin links start nothing.
        assertNull(opened(launch("admin_post_notice")))
        setting("is_admin", true)
        assertEquals("admin_post_notice", opened(launch("admin_post_notice"))!!.getStringExtra("screen"))
        assertEquals("staff_approval", opened(launch("residents://staff_approval"))!!.getStringExtra("screen"))
        val admin = opened(launch("admin", "hybridUrl" to "https://admin.example/home"))!!
        assertEquals(AdminActivity::class.java.name, admin.component!!.className)
        assertEquals("https://admin.example/home", admin.getStringExtra("hybridUrl"))
    }

    @Test
    fun shortLinksResolveThroughTheBackend() {
        // Keeps the server so its store can be checked after the link is followed.
        val server = TestSupport.backend()
        TestSupport.signIn()
        val home = launch("https://short.example/g/vp7k")
        // The short link is resolved through the backend, so the test polls until Home has started
        // something.
        TestSupport.waitFor("short link") { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals("2", opened(home)!!.getStringExtra("tab"))
        // Following the short link counted one click on the backend record.
        assertEquals(1, server.store().getAsJsonArray("shortLinks")[0].asJsonObject["clicks"].asInt)

        val notice = launch("https://short.example/g/notice/ntc1")
        TestSupport.waitFor("shared notice") { shadowOf(notice).peekNextStartedActivity() != null }
        val details = opened(notice)!!
        assertEquals(NoticeBoardDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("ntc1", details.getStringExtra("noticeId"))
        // The notice's title comes from the backend and is passed to the details screen.
        assertEquals("Water supply interruption", details.getStringExtra("title"))
    }

    @Test
    fun anUnknownShortLinkOrNoticeTellsTheUser() {
        TestSupport.signIn()
        // An unknown short code and an unknown notice both end in the same toast with nothing
        // started. Toasts are reset each time so the wait only sees this launch's toast.
        for (link in listOf("https://short.example/g/zzzz", "https://short.example/g/notice/nope")) {
            ShadowToast.reset()
            val home = launch(link)
            TestSupport.waitFor("failure toast") { ShadowToast.getLatestToast() != null }
            assertEquals("This link could not be opened", ShadowToast.getTextOfLatestToast())
            assertNull(opened(home))
        }
    }

    @Test
    fun hybridLinksOpenInTheAppWhenSwitchedOn() {
        TestSupport.signIn()
        // With hybrid support off, a web link opens as ACTION_VIEW with the link as its data.
        val browser = opened(launch("https://pay.example/hybrid/dues"))!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://pay.example/hybrid/dues", browser.dataString)

        setting("enable_hybrid_deeplink_support", true)
        // Turning on hybrid support alone does not reroute NOTICE.
        assertEquals(NoticeBoardActivity::class.java.name, opened(launch("NOTICE"))!!.component!!.className)
        // Once the keyword is set, a short link whose resolved URL includes it opens
        // HybridDeeplinkActivity, with that URL in the url extra.
        setting("hybrid_deeplink_keyword", "hybrid")
        val web = opened(launch("https://short.example/g/web3").also { home ->
            TestSupport.waitFor("short link") { shadowOf(home).peekNextStartedActivity() != null }
        })!!
        assertEquals(HybridDeeplinkActivity::class.java.name, web.component!!.className)
        assertEquals("https://pay.example/hybrid/dues", web.getStringExtra("url"))
        // hybrid_supported_deeplinks is a JSON array of keys. Only listed keys, here SUPPORT, go
        // to HybridDeeplinkActivity; NOTICE still opens the notice board.
        setting("hybrid_supported_deeplinks", "[\"SUPPORT\"]")
        assertEquals(HybridDeeplinkActivity::class.java.name, opened(launch("SUPPORT"))!!.component!!.className)
        assertEquals(NoticeBoardActivity::class.java.name, opened(launch("NOTICE"))!!.component!!.className)
    }

    /**
     * Returns null when no dialog has been shown.
     */
    private fun societyDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun aLinkForAnotherSocietyAsksAndSwitchesOnConfirm() {
        val server = TestSupport.backend()
        TestSupport.signIn("user4", "rahul@example.com")
        val tracker = AnalyticsTracker.getInstance()
        assertEquals("soc1", tracker.getSocietyId(RuntimeEnvironment.getApplication()))

        // A link for another society the user belongs to starts nothing at first and asks in a
        // dialog. Declining keeps soc1.
        val home = launch("NOTICE", "societyId" to "soc2")
        assertNull(opened(home))
        societyDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("soc1", tracker.getSocietyId(home))

        // An apartmentId alone also brings up the dialog, and its message names that flat.
        // Confirming switches the society to soc2, sets the current apartment, and updates the
        // user's record in the backend.
        launch("NOTICE", "apartmentId" to "apt301")
        val dialog = societyDialog()!!
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("T2-301"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor("society switch") { tracker.getSocietyId(home) == "soc2" }
        assertEquals("apt301", tracker.currentApartment.id)
        val user = server.store().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asString == "user4" }
        assertEquals("apt301", user["currentApartmentId"].asString)
    }

    @Test
    fun aLinkForASocietyTheUserIsNotInIsDropped() {
        TestSupport.signIn("user4", "rahul@example.com")
        // Clears earlier dialogs so the null check below can only pass if this launch showed none.
        ShadowDialog.reset()
        // soc9 is not one of the user's societies, so no dialog appears, nothing starts, and the
        // society stays soc1.
        val home = launch("NOTICE", "societyId" to "soc9")
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(opened(home))
        assertEquals("soc1", AnalyticsTracker.getInstance().getSocietyId(home))
    }

    @Test
    fun visitExtrasOpenTheApprovalScreen() {
        TestSupport.signIn()
        // An empty deeplink with visitId and profileAndVisitJson extras opens the approval screen,
        // and both extras are passed through unchanged.
        val next = opened(launch("", "visitId" to "V12", "profileAndVisitJson" to "{\"visitId\":\"V12\"}"))!!
        assertEquals(NotificationActivityForApproval::class.java.name, next.component!!.className)
        assertEquals("V12", next.getStringExtra("visitId"))
        assertEquals("{\"visitId\":\"V12\"}", next.getStringExtra("profileAndVisitJson"))
    }
}
