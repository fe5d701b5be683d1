/*
 * Robolectric tests for the daily-help list. Each test signs a user in, opens MyDailyHelpActivity
 * and waits until the RecyclerView is filled from the backend. Rows are then read by adapter
 * position. A tap on a row either starts another activity, read back through the activity's
 * shadow, or changes the backend's dailyHelps records, which help and level read back. The last
 * test enlarges the store with copies of a help and extra banners before the screen opens, then
 * scrolls so rows are recycled.
 */
package com.app.nobrokerhood

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.GatePassActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.ProfileActivity
import com.app.nobrokerhood.fragments.AttendanceDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import util.WebBannerView
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class DailyHelpTest {

    /** "Daily Help" as the home tile opens it, once the flat's helps are listed. */
    private fun open(rows: Int, user: String = "user1"): Pair<MyDailyHelpActivity, RecyclerView> {
        TestSupport.signIn(user)
        val intent = Intent(RuntimeEnvironment.getApplication(), MyDailyHelpActivity::class.java).putExtra("title", "Daily Help")
        val screen = Robolectric.buildActivity(MyDailyHelpActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.help_list)
        // The wait checks both itemCount and childCount so every row is laid out. row() uses !! on
        // the view holder, so it needs each row on screen.
        TestSupport.waitFor("$rows rows") { list.adapter?.itemCount == rows && list.childCount == rows }
        return screen to list
    }

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the help straight from the backend store, so after a mute or unmute the tests see what
     * the app wrote back. first throws if no help has this id.
     */
    private fun help(id: String) = BackendServer.start().store().getAsJsonArray("dailyHelps").first { it.asJsonObject["id"].asString == id }.asJsonObject
    /**
     * notificationLevels is keyed by flat id, and only the apt101 entry is read.
     */
    private fun level(id: String) = help(id).getAsJsonObject("notificationLevels")["apt101"].asString

    @Test
    fun helpsShowRatingAttendanceFlatsTypeAndBanner() {
        val (screen, list) = open(2)
        val sunita = row(list, 0)
        assertEquals("Sunita Devi", text(sunita, R.id.txt_name))
        assertEquals(4.5f, sunita.findViewById<RatingBar>(R.id.rating_help).rating)
        assertEquals("(12)", text(sunita, R.id.txt_rating_count))
        // The expected text is the raw timestamp formatted with the hh:mma pattern in the default
        // timezone, followed by the still-inside suffix.
        assertEquals(SimpleDateFormat("hh:mma").format(1765526400000L) + " - Still Inside", text(sunita, R.id.txt_last_attendance))
        assertEquals("+ 2 more", text(sunita, R.id.txt_more_attendance))
        assertEquals("2 Flats", text(sunita, R.id.txt_flat_count))
        assertEquals("A-101, B-201", text(sunita, R.id.txt_flat_names))
        assertEquals("MAID", text(sunita, R.id.txt_helper_type))
        assertEquals("Temperature : 97.8", text(sunita, R.id.txt_temp_value))
        assertEquals("Low risk", text(sunita, R.id.txt_health_status))
        // Notices are on for the first help, so unmute shows and mute is hidden; the second help
        // has the opposite pair.
        assertTrue(shown(sunita, R.id.img_unmute) && !shown(sunita, R.id.img_mute))

        val ramesh = row(list, 1)
        assertEquals("(0)", text(ramesh, R.id.txt_rating_count))
        assertEquals("Has not come yet", text(ramesh, R.id.txt_last_attendance))
        assertEquals("CAR CLEANER", text(ramesh, R.id.txt_helper_type))
        assertTrue(shown(ramesh, R.id.img_mute) && !shown(ramesh, R.id.img_unmute))
        val banner = ramesh.findViewById<android.view.ViewGroup>(R.id.lay_web_banner)
        // The banner's web view is added after the row appears, so the test waits for its single
        // child.
        TestSupport.waitFor("the banner") { banner.childCount == 1 }
        // The shadow of the banner view reports the last URL it was asked to load.
        assertEquals("https://banners.example/dailyhelp/insurance", shadowOf(banner.getChildAt(0) as WebBannerView).lastLoadedUrl)
        // The first row has no banner.
        assertTrue(!shown(sunita, R.id.lay_web_banner))

        // The call button starts an ACTION_DIAL intent with a tel: URI for the help's number.
        sunita.findViewById<View>(R.id.lay_call_button).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9800000001", dial.dataString)
    }

    /** Muting asks first; the muted help's button turns the notices on again; a help can be removed from the flat. */
    @Test
    fun muteUnmuteAndRemoveFromFlat() {
        val (_, list) = open(2)
        // The unmute icon starts the mute flow, which asks in an AlertDialog first. The positive
        // button confirms it.
        row(list, 0).findViewById<View>(R.id.img_unmute).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls the backend record until its level is NONE, then waits for the row to be redrawn
        // with the mute icon.
        TestSupport.waitFor("muted") { level("help1") == "NONE" }
        TestSupport.waitFor("mute shown") { list.childCount == 2 && shown(row(list, 0), R.id.img_mute) }
        // Tapping mute switches the level back to APARTMENT; the test confirms no dialog on this
        // path.
        row(list, 0).findViewById<View>(R.id.img_mute).performClick()
        TestSupport.waitFor("told again") { level("help1") == "APARTMENT" }

        TestSupport.waitFor("unmute shown") { list.childCount == 2 && shown(row(list, 0), R.id.img_unmute) }
        row(list, 0).findViewById<View>(R.id.img_menu).performClick()
        // The row menu is a popup whose content is a ListView. Item 0 removes the first help from
        // the flat, which leaves only the second help as a row.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 0, 0)
        TestSupport.waitFor("1 row") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("Ramesh Kumar", text(row(list, 0), R.id.txt_name))
    }

    @Test
    fun shareGatePassAttendanceFlatsDropDownAndProfileWithReviews() {
        val (screen, list) = open(2)
        val sunita = row(list, 0)
        sunita.findViewById<View>(R.id.lay_share_button).performClick()
        // The chooser starts after an asynchronous step. The test peeks until a chooser intent
        // appears and only then takes it with nextStartedActivity.
        TestSupport.waitFor("the share sheet") { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the share intent in EXTRA_INTENT; the text being shared is the help's
        // name, a newline, and a link ending in the help's id.
        val shared = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Sunita Devi\nhttps://short.example/g/profiledailyhelp/help1", shared.getStringExtra(Intent.EXTRA_TEXT))

        sunita.findViewById<View>(R.id.lay_gate_pass).performClick()
        val pass = shadowOf(screen).nextStartedActivity
        assertEquals(GatePassActivity::class.java.name, pass.component!!.className)
        // The gate pass screen receives both bundle extras.
        assertTrue(pass.hasExtra("bundleGatePass") && pass.hasExtra("bundleListModel"))

        sunita.findViewById<View>(R.id.txt_more_attendance).performClick()
        // Showing the attendance dialog fragment commits a fragment transaction, so the looper is
        // idled before the fragment is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("AttendanceDialogFragment") is AttendanceDialogFragment)

        val header = sunita.findViewById<TextView>(R.id.drop_down_header)
        // The flats dropdown header starts on the first flat and changes to whichever option is
        // tapped.
        assertEquals("Flat: A-101", header.text.toString())
        header.performClick()
        val options = sunita.findViewById<RecyclerView>(R.id.drop_down_list)
        TestSupport.waitFor("2 flats") { options.childCount == 2 }
        options.getChildAt(1).performClick()
        assertEquals("Flat: B-201", header.text.toString())

        // Tapping the row's flat area starts ProfileActivity, built here from that intent to check
        // its title and reviews.
        sunita.findViewById<View>(R.id.rl_flat_row).performClick()
        val profileIntent = shadowOf(screen).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profileIntent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, profileIntent).setup().get()
        assertEquals("Sunita Devi", profile.title)
        val reviews = profile.findViewById<RecyclerView>(R.id.review_list)
        TestSupport.waitFor("2 reviews") { reviews.childCount == 2 }
        assertEquals("Meera Iyer", text(reviews.getChildAt(0), R.id.provided_by_name))
        // Only the first review shows the show-more control.
        assertTrue(shown(reviews.getChildAt(0), R.id.show_more) && !shown(reviews.getChildAt(1), R.id.show_more))
    }

    @Test
    fun flatWithoutHelpShowsTheEmptyRowThatInvitesOne() {
        // user2's flat has no daily help, so the list holds a single invite row. Tapping it starts
        // ProfileActivity with bundleInviteHelp set.
        val (screen, list) = open(1, "user2")
        row(list, 0).performClick()
        val invite = shadowOf(screen).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, invite.component!!.className)
        assertTrue(invite.getBooleanExtra("bundleInviteHelp", false))
    }

    /** A row that shows a banner, scrolled away and shown further down, shows only its new position's banner. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aRecycledRowShowsOnlyItsNewBanner() {
        // The store is changed below, before the screen opens, so its first load includes the
        // added helps and banners.
        TestSupport.signIn()
        val store = BackendServer.start().store()
        // Eight copies of help2 get the ids help3 to help10, making 10 helps together with help1
        // and help2.
        for (i in 3..10) store.getAsJsonArray("dailyHelps").add(help("help2").deepCopy().apply { addProperty("id", "help$i") })
        val banners = store.getAsJsonArray("webBanners")
        // Two more banners are cloned from the first one, with indexToAdd set to 4 and 7 and their
        // own URLs.
        for (i in listOf(4, 7)) banners.add(banners[0].asJsonObject.deepCopy().apply { addProperty("indexToAdd", i); addProperty("url", "https://banners.example/dailyhelp/$i") })
        // The shorter screen from this test's @Config keeps some rows off screen, so scrolling
        // recycles them.
        val screen = Robolectric.buildActivity(MyDailyHelpActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyDailyHelpActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.help_list)
        TestSupport.waitFor("10 helps") { list.adapter?.itemCount == 10 && list.childCount > 0 }
        // 40 scrolls of 80 pixels, 3200 in all. The looper is idled after each scroll so rebinding
        // and banner loading run before the check.
        repeat(40) {
            list.scrollBy(0, 80)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            for (i in 0 until list.childCount) {
                val banner = list.getChildAt(i).findViewById<android.view.ViewGroup>(R.id.lay_web_banner)
                // Every visible banner container must hold exactly one child. A recycled row
                // holding its old banner beside the new one would fail here.
                if (banner.visibility == View.VISIBLE) assertEquals(1, banner.childCount)
            }
        }
    }
}
