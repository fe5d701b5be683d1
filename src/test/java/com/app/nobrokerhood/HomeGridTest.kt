/*
 * Tests the Home tile grid end to end. launchHome starts the splash screen, builds Home from the
 * intent the splash started, and waits until the grid fragment has tiles and its adapter has
 * items. tiles forces a 720 by 6000 pixel layout and keys each child by its tile_title text, so
 * tiles are looked up by their shown name. Tests change the backend store (society feature flags,
 * homeTiles entries, maintenanceDues) before a new launch or a refresh event, then check tile
 * text, badges, the screens started and their extras. A tap opens a screen only when
 * userVerifiedPref is set in SecureStorage; without it, a toast is shown.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.ActivityDynamicDirectory
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.InviteGuestActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity
import com.app.nobrokerhood.activities.SosStep1Activity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.fragments.HomeScreenGridFragment
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import storage.SecureStorage

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeGridTest {

    /** The backend's store as it stands (no reset). */
    private fun store() = BackendServer.start().store()

    /**
     * Gson hands back the store's own objects, so a flag changed on this society is what the next
     * launch reads.
     */
    private fun society(): JsonObject = store().getAsJsonArray("societies")[0].asJsonObject

    /**
     * first throws if no tile has that tileid; the returned object can be changed in place.
     */
    private fun tileData(id: String): JsonObject = store().getAsJsonArray("homeTiles")
        .map { it.asJsonObject }.first { it["tileid"].asString == id }

    /** The launcher, signed in, hands on to Home; waits for the grid's tiles and dues. */
    private fun launchHome(): ActivityController<HomeActivity> {
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Home is built from the intent the splash started, so it receives whatever the splash
        // passes on.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // grid is null until the fragment is attached, and the == true turns that null into false,
        // so the wait keeps going.
        TestSupport.waitFor("home tiles") { grid(home.get())?.let { it.list.isNotEmpty() && recycler(home.get()).adapter!!.itemCount > 0 } == true }
        return home
    }

    private fun grid(home: HomeActivity) =
        home.supportFragmentManager.findFragmentById(R.id.home_container) as HomeScreenGridFragment?

    private fun recycler(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.epoxy_home_grid)

    /** The laid-out tiles, keyed by their shown name. */
    private fun tiles(home: HomeActivity): Map<String, View> {
        shadowOf(Looper.getMainLooper()).idle()
        val rv = recycler(home)
        // A fixed 720 px wide frame, which is 360dp at xhdpi (2x), and 6000 px high, so every tile
        // gets a laid-out child rather than only the ones that fit the screen.
        rv.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tile_title).text.toString() }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun gridShowsSocietyTilesInTwoColumnsWithBadges() {
        TestSupport.signIn()
        val home = launchHome().get()
        val tiles = tiles(home)
        // The signed-in society has 15 tiles.
        assertEquals(15, tiles.size)
        val layoutManager = recycler(home).layoutManager as GridLayoutManager
        assertEquals(2, layoutManager.spanCount)
        // Positions 0 and 13 take one column each, and position 14, the 15th tile left alone after
        // seven full rows, spans both columns.
        assertEquals(listOf(1, 1, 2), listOf(0, 13, 14).map { layoutManager.spanSizeLookup.getSpanSize(it) })
        // Events fills the whole row: its width plus a margin on each side (taken as equal to the
        // left one) must equal 720 minus the padding on both sides.
        assertEquals(720 - recycler(home).paddingLeft * 2, tiles.getValue("Events").width + 2 * (tiles.getValue("Events").layoutParams as RecyclerView.LayoutParams).leftMargin)
        assertEquals("Personal and community issues", tiles.getValue("Helpdesk").text(R.id.tile_description))
        // Maintenance shows a dues badge from the store's unpaid dues; refreshEventReloadsTheTiles
        // clears it by marking them PAID.
        assertTrue("dues badge", tiles.getValue("Maintenance").shows(R.id.tile_dues))
        assertFalse(tiles.getValue("Directory").shows(R.id.tile_dues))
        // The Notices tag count comes from its tile data; refreshEventReloadsTheTiles changes it
        // to 4.
        assertEquals("3", tiles.getValue("Notices").text(R.id.tile_tag_count))
        assertFalse(tiles.getValue("Directory").shows(R.id.tile_tag_count))
        // NATIVE graphics mode makes Robolectric draw real pixels; the value screenshot returns
        // must be above 500, or the test fails with "home looks blank".
        assertTrue("home looks blank", TestSupport.screenshot(home, "home_grid") > 500)
    }

    @Test
    fun tenantFlatHidesMaintenanceOnlyWhileTheFlagIsOn() {
        // For this user, Maintenance is hidden while HIDE_PAYMENT_FOR_TENANT is set; after the
        // flag is set to false in the store, a new launch shows the tile.
        TestSupport.signIn("user2", "vikram@example.com")
        assertFalse("Maintenance" in tiles(launchHome().get()))
        society()["featureFlags"].asJsonObject.addProperty("HIDE_PAYMENT_FOR_TENANT", false)
        val tiles = tiles(launchHome().get())
        assertTrue("Maintenance" in tiles)
        // The tile comes back, but with no dues badge for this flat.
        assertFalse("no unpaid dues", tiles.getValue("Maintenance").shows(R.id.tile_dues))
    }

    @Test
    fun complaintTileTextFollowsTheComplaintFlags() {
        TestSupport.signIn()
        val flags = society()["featureFlags"].asJsonObject
        // With community complaints disabled, the description names only personal issues, and the
        // reverse when personal complaints are disabled; each check relaunches Home so the flags
        // are read again.
        flags.addProperty("DISABLE_COMMUNITY_COMPLAINT", true)
        assertEquals("Personal issues", tiles(launchHome().get()).getValue("Helpdesk").text(R.id.tile_description))
        flags.addProperty("DISABLE_COMMUNITY_COMPLAINT", false)
        flags.addProperty("DISABLE_PERSONAL_COMPLAINT", true)
        assertEquals("Community issues", tiles(launchHome().get()).getValue("Helpdesk").text(R.id.tile_description))
    }

    @Test
    fun eachTileOpensItsScreenWithItsTitle() {
        TestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Marking the user verified lets tiles open screens; unverifiedUserIsToldAndNoTileOpens
        // covers the opposite case.
        SecureStorage.getInstance().putBoolean(app, "userVerifiedPref", true)
        val controller = launchHome()
        val home = controller.get()
        val expected = listOf(
            "Directory" to ActivityDynamicDirectory::class.java, "Maintenance" to MaintenanceActivity::class.java,
            "Daily Help" to MyDailyHelpActivity::class.java, "SOS" to SosStep1Activity::class.java,
            "Admin" to AdminActivity::class.java, "Search" to ResidentDirectorySearchActivity::class.java,
            "Amenities" to FacilitiesActivity::class.java, "Visitors" to VisitorsActivity::class.java,
            "Notify Gate" to NotifyGateActivity::class.java, "Notices" to NoticeBoardActivity::class.java,
            "Helpdesk" to NewComplaintsActivity::class.java, "Invite Guest" to InviteGuestActivity::class.java
        )
        val titles = mutableMapOf<String, String>()
        // Each tile is tapped, its started intent is checked, and that intent is then built into
        // the screen to read its action bar title.
        for ((name, screen) in expected) {
            tiles(home).getValue(name).performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(name, screen.name, started.component!!.className)
            // Only Maintenance and Amenities are checked for the society and apartment ids.
            if (name == "Maintenance" || name == "Amenities") {
                assertEquals("soc1", started.getStringExtra("societyId"))
                assertEquals("apt101", started.getStringExtra("apartmentId"))
            }
            // expected mixes activity classes, so the cast is unchecked; each listed screen has to
            // be an AppCompatActivity for supportActionBar to be read.
            @Suppress("UNCHECKED_CAST")
            val opened = Robolectric.buildActivity(screen as Class<AppCompatActivity>, started).setup().get()
            titles[name] = opened.supportActionBar!!.title.toString()
            // What the opened screen starts itself (a permission request) is not Home's.
            while (shadowOf(home).nextStartedActivity != null) Unit
            // A second tap while a screen is opening is ignored; coming back to Home allows the next.
            tiles(home).getValue("Directory").performClick()
            assertNull(shadowOf(home).nextStartedActivity)
            // Pausing and resuming Home stands for coming back to it, which allows the next loop's
            // tap to open a screen.
            controller.pause().resume()
        }
        assertEquals(mapOf("Directory" to "Residents", "Maintenance" to "Payments", "Daily Help" to "My Daily Help",
            "SOS" to "Emergency", "Admin" to "Society Admin", "Search" to "Search", "Amenities" to "Amenities",
            "Visitors" to "My Visitors", "Notify Gate" to "Notify Gate", "Notices" to "Notice Board",
            "Helpdesk" to "Complaints", "Invite Guest" to "Invite a Guest"), titles)
        // The Maintenance screen's title, Payments, is also expected in SecureStorage under
        // key_maintenance_title.
        assertEquals("Payments", SecureStorage.getInstance().getString(app, "key_maintenance_title", null))

        // Forum opens no screen: the tap selects the forum tab in the bottom nav and hides the
        // grid fragment.
        tiles(home).getValue("Forum").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(R.id.tab_forum, home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
        assertTrue(grid(home)!!.isHidden)
    }

    @Test
    fun unverifiedUserIsToldAndNoTileOpens() {
        TestSupport.signIn()
        val home = launchHome().get()
        tiles(home).getValue("Directory").performClick()
        // Without userVerifiedPref, the tap starts nothing and the verification toast is shown.
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(home.getString(R.string.verification_needed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webTilesCarryTheAuthHash() {
        TestSupport.signIn()
        SecureStorage.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref", true)
        val controller = launchHome()
        val home = controller.get()
        // Parking opens HybridGenericActivity, whose web view must load the tile URL with
        // openInHybrid=true and the user's hash appended.
        tiles(home).getValue("Parking").performClick()
        val hybrid = shadowOf(home).nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, hybrid.component!!.className)
        val page = Robolectric.buildActivity(HybridGenericActivity::class.java, hybrid).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://parking.example/slots?openInHybrid=true&hash=a1f3c9", shadowOf(web).lastLoadedUrl)
        controller.pause().resume()

        // Events starts a view intent for result with request code 1436, and the expected URL has
        // the hash as a path segment.
        tiles(home).getValue("Events").performClick()
        val browser = shadowOf(home).nextStartedActivityForResult
        assertEquals(1436, browser.requestCode)
        assertEquals(Intent.ACTION_VIEW, browser.intent.action)
        assertEquals("https://events.example/u/a1f3c9/calendar", browser.intent.dataString)

        // After the tile's webUrl is replaced in the store, a new launch must add the hash as a
        // query parameter, and the intent is started without expecting a result.
        tileData("EVENTS").addProperty("webUrl", "https://events.example/calendar")
        val again = launchHome().get()
        tiles(again).getValue("Events").performClick()
        assertEquals("https://events.example/calendar?hash=a1f3c9", shadowOf(again).nextStartedActivity.dataString)
    }

    @Test
    fun refreshEventReloadsTheTiles() {
        TestSupport.signIn()
        val home = launchHome().get()
        assertTrue(tiles(home).getValue("Maintenance").shows(R.id.tile_dues))
        // The first dues entry is marked PAID and the Notices tag count is set to 4 in the store,
        // without relaunching Home.
        store().getAsJsonArray("maintenanceDues")[0].asJsonObject.addProperty("status", "PAID")
        tileData("NOTICE").addProperty("tagCount", "4")
        // A MaintenanceSummaryRefreshEvent on the default EventBus must make the grid reload its
        // tiles, so both store changes show up in the existing Home.
        EventBus.getDefault().post(MaintenanceSummaryRefreshEvent())
        TestSupport.waitFor("reloaded tiles") { tiles(home).getValue("Notices").text(R.id.tile_tag_count) == "4" }
        TestSupport.waitFor("dues cleared") { !tiles(home).getValue("Maintenance").shows(R.id.tile_dues) }
    }
}
