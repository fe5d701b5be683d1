/*
 * Robolectric tests of the home screen's navigation drawer, whose rows HomeActivity builds from
 * the backend's societies and drawerGroups data. openDrawer signs in, builds HomeActivity, waits
 * until drawer_list has an adapter with rows and opens the drawer without animation. shown, texts
 * and tap then look only at visible TextViews, so items of a collapsed group do not count. The
 * tests check the header and groups, group expansion and the screens or web pages items start,
 * link handling in the DrawerWebView row, an unknown society, and web rows recycled while
 * scrolling.
 */
package com.app.nobrokerhood

import android.graphics.drawable.LayerDrawable
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonParser
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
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
import util.DrawerWebView

/**
 * Native graphics mode lets TestSupport.screenshot render the drawer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DrawerTest {

    /**
     * Runs every main-looper task that falls due within the next second of fake time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Home after sign-in, its drawer filled from the backend and opened. */
    private fun openDrawer(signIn: Boolean = true): HomeActivity {
        // A test can skip sign-in to sign in and edit the store itself before Home is built, as
        // the second web row test does.
        if (signIn) TestSupport.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The adapter stays null until the drawer data arrives, hence the fallback count of 0.
        TestSupport.waitFor("drawer rows") { (list(home).adapter?.itemCount ?: 0) > 0 }
        // Passing false opens the drawer without animation, so isDrawerOpen is true at once.
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        idle()
        return home
    }

    private fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.drawer_list)

    /**
     * A view that is not VISIBLE hides its whole subtree, so texts inside a collapsed group are
     * skipped even when those TextViews are themselves VISIBLE.
     */
    private fun shown(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(home: HomeActivity) = shown(list(home)).map { it.text.toString() }

    private fun tap(home: HomeActivity, text: String) {
        // Clicks the TextView if it has its own listener and otherwise its parent; first throws
        // when no visible text matches.
        shown(list(home)).first { it.text.toString() == text }.let { (it.takeIf { v -> v.hasOnClickListeners() } ?: it.parent as View).performClick() }
        idle()
    }

    @Test
    fun drawerShowsUserSocietyGroupsAndVersion() {
        val home = openDrawer()
        assertTrue(home.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
        val texts = texts(home)
        for (t in listOf("Asha Rao", "asha@example.com", "Green Meadows Residency", "My household", "Help", "Clubhouse",
                "Managed by", "Green Meadows Owners' Association", "Rate the app", "Version 3.4.28")) {
            assertTrue("$t in $texts", t in texts)
        }
        // A group that belongs to another society must not appear.
        assertFalse("another society's group", "Swimming pool" in texts)
        assertFalse("collapsed group's items", "My family" in texts)
        // The header is taken as the parent of the user's name text.
        val header = shown(list(home)).first { it.text.toString() == "Asha Rao" }.parent as View
        assertTrue(header.background is LayerDrawable)
        TestSupport.screenshot(home, "drawer")
    }

    @Test
    fun groupExpandsAndItsItemsOpenTheirScreenOrUrl() {
        val home = openDrawer()
        // Tapping a group toggles it, so the tap on "My household" further down collapses it
        // again.
        tap(home, "My household")
        assertTrue("My family" in texts(home))
        tap(home, "My family")
        val screen = shadowOf(home).nextStartedActivity
        // Items name the screen to start and pass their title as the "title" extra; "Support"
        // under Help instead opens HybridGenericActivity with a "url" extra.
        assertEquals("com.app.nobrokerhood.activities.MyFamilyMemberActivity", screen.component!!.className)
        assertEquals("My family", screen.getStringExtra("title"))

        tap(home, "Help")
        tap(home, "Support")
        val web = shadowOf(home).nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, web.component!!.className)
        assertEquals("https://help.example/support", web.getStringExtra("url"))

        tap(home, "My household")
        assertFalse("collapsed again", "My family" in texts(home))
    }

    @Test
    fun webRowHandsLinksToTheWebScreenOrTheAppsStart() {
        val home = openDrawer()
        // Depth-first search that returns the first DrawerWebView under v, or null if there is
        // none.
        fun find(v: View): DrawerWebView? = v as? DrawerWebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val page = find(list(home))!!
        assertEquals("https://help.example/drawer-banner", shadowOf(page).lastLoadedUrl)
        page.openLink("https://help.example/offer")
        assertEquals("https://help.example/offer", shadowOf(home).nextStartedActivity.getStringExtra("url"))
        page.openLink("app://notice/12")
        val start = shadowOf(home).nextStartedActivity
        assertEquals(DoorSplashScreen::class.java.name, start.component!!.className)
        assertEquals("app://notice/12", start.getStringExtra("deeplink"))
    }

    @Test
    fun unknownSocietyLeavesTheDrawerEmpty() {
        TestSupport.signIn()
        // With its society removed from the store, the signed-in user's society cannot be found.
        BackendServer.start().store().getAsJsonArray("societies").remove(0)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The real sleep gives the backend time to answer off the main thread before idle delivers
        // the result, after which the adapter must still be unset.
        Thread.sleep(500)
        idle()
        assertNull(list(home).adapter)
    }

    @Test
    fun aSecondWebRowScrolledIntoViewShowsOnlyItsOwnPageAndTheFirstComesBack() {
        TestSupport.signIn()
        // More rows than the drawer shows: scrolling recycles the first web row's holder for the second.
        val rows = BackendServer.start().store().getAsJsonArray("drawerGroups")
        // Eleven extra groups with orders 10 to 20 push a second web row (order 30) far below the
        // first screen of the drawer.
        for (i in 10..20) rows.add(JsonParser.parseString("""{"order": $i, "group": {"viewType": "group", "title": "More $i"}}"""))
        rows.add(JsonParser.parseString("""{"order": 30, "group": {"viewType": "webview", "webUrl": "https://help.example/drawer-offer"}}"""))
        val home = openDrawer(signIn = false)
        val list = list(home)
        // Collects each laid-out row whose first child is a DrawerWebView and lists the last
        // loaded URL of every child in it, so a recycled row still holding the old page would show
        // two URLs.
        fun pages() = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ViewGroup>().filter { it.childCount > 0 && it.getChildAt(0) is DrawerWebView }
            .map { f -> (0 until f.childCount).map { shadowOf(f.getChildAt(it) as DrawerWebView).lastLoadedUrl } }
        // Six scrolls of 500px move 3000px down; the scrolls below move back the same distance.
        repeat(6) { list.scrollBy(0, 500); idle() }
        // Exactly one web row is visible and it holds exactly one page.
        assertEquals(listOf(listOf("https://help.example/drawer-offer")), pages())
        repeat(6) { list.scrollBy(0, -500); idle() }
        assertEquals(listOf(listOf("https://help.example/drawer-banner")), pages())
    }
}
