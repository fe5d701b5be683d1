/*
 * Holds shared helpers and directory tests that run the residents' screens under Robolectric. The
 * Residents helpers sign in to both the app and CometChat, and go from the splash screen through
 * Home to a tile's screen. They find list rows by their visible texts after forcing a layout, and
 * act on the latest AlertDialog or popup menu. ResidentDirectoryTest uses them to check the
 * directory tiles, row texts and badge colours, and when call and chat actions show. It also
 * checks that a confirmed chat creates one thread, both in the local SugarRecord table and in
 * Firebase Realtime Database. Block and unblock are checked against the backend's blockedResidents
 * list, read from BackendServer's JSON store.
 */
package com.app.nobrokerhood

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.activities.ActivityDynamicDirectory
import com.app.nobrokerhood.activities.ChatActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.ResidentDirectoryActivity
import com.app.nobrokerhood.models.ThreadDetails
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.orm.SugarRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.SecureStorage

/** Shared steps of the residents' tests: opening screens from the directory tiles, rows, dialogs, menus. */
object Residents {
    /**
     * Signs the app session in through TestSupport, then logs user1 in to CometChat. Both
     * callbacks are empty, so a failed chat login is not reported here.
     */
    fun signIn() {
        TestSupport.signIn()
        CometChat.login("user1", "key", object : CometChat.CallbackListener<User>() {
            override fun onSuccess(result: User) {}
            override fun onError(e: CometChatException) {}
        })
    }

    /**
     * Walks the window's view tree depth-first and collects RecyclerViews. It does not look inside
     * a RecyclerView it finds, so nested lists are skipped. single() throws unless the screen
     * holds exactly one list.
     */
    fun recycler(activity: Activity): RecyclerView {
        val found = ArrayList<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView) found.add(v) else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found.single()
    }

    /** The row of the list that shows [text] in any of its texts, once the list has loaded. */
    fun row(activity: Activity, text: String): View {
        // Kept outside the lambda so the row found on the passing attempt can be returned.
        var match: View? = null
        TestSupport.waitFor("row $text") {
            val list = recycler(activity)
            // Forcing a 1080x4000 px measure and layout makes the RecyclerView bind and attach its
            // rows without a real window. A row laid out below 4000 px is not attached and is not
            // found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            // A row matches only when one of its visible texts equals text exactly; the first
            // match wins.
            match = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            match != null
        }
        // waitFor returns only after the predicate has held, so match is set by then.
        return match!!
    }

    /**
     * Collects texts depth-first in layout order. Only a TextView's own visibility is checked, so
     * a visible TextView inside a hidden ViewGroup is still listed. Buttons and EditTexts count as
     * TextViews too.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The launcher hands the signed-in, verified user on to Home; taps Home's tile [name], returns the screen it starts. */
    fun <T : Activity> fromHome(name: String, type: Class<T>): T {
        // Stored before the splash screen is built, so the flag is present while the splash
        // decides where to send the user.
        SecureStorage.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref", true)
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Home is built from the exact intent the splash started, so whatever extras it carries
        // reach Home.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        var tile: View? = null
        TestSupport.waitFor("home tile $name") {
            val grid = home.findViewById<RecyclerView>(R.id.epoxy_home_grid)
            // Same forced layout as row(), on a 720x6000 px grid: tiles further down are not
            // attached and cannot match.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 720, 6000)
            // Tiles are matched by their tile_title text only; a tile without that view is
            // skipped.
            tile = (0 until grid.childCount).map { grid.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tile_title)?.text?.toString() == name }
            tile != null
        }
        tile!!.performClick()
        // Builds whatever activity the tapped tile started, as type.
        return Robolectric.buildActivity(type, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** Opens the directory tile [tile] from the screen of Home's DIRECTORY tile, returns the screen it starts. */
    fun <T : Activity> openTile(tile: String, type: Class<T>): T {
        // Every directory tile is reached through Home's Directory tile, so the whole splash and
        // Home path runs for each call.
        val directory = fromHome("Directory", ActivityDynamicDirectory::class.java)
        row(directory, tile).performClick()
        val next = shadowOf(directory).nextStartedActivity
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog or the cast
     * throws. It then idles the main looper so work posted by the click has run before the caller
     * checks toasts, badges or the backend.
     */
    fun confirm() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Reads the standard message view of the newest AlertDialog; it throws if that dialog has no
     * message.
     */
    fun dialogMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Taps [item] in the menu that pops up last. */
    fun pickMenu(item: String) {
        // The popup's content is either the ListView itself or a container with one inside it.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = window.contentView as? android.widget.ListView ?: findList(window.contentView)
        // Items are MenuItems matched by title; single() throws unless exactly one has that title.
        val position = (0 until list.adapter.count).single { (list.adapter.getItem(it) as android.view.MenuItem).title == item }
        // Clicks by position with no view, which is enough to fire the list's item click listener.
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    /**
     * Searches depth-first. A leaf that is not a ListView fails the ViewGroup cast, and
     * runCatching turns that branch into null. firstNotNullOf throws if no branch holds a list.
     */
    private fun findList(v: View): android.widget.ListView =
        if (v is android.widget.ListView) v else (0 until (v as android.view.ViewGroup).childCount).map { v.getChildAt(it) }
            .firstNotNullOf { runCatching { findList(it) }.getOrNull() }

    /**
     * Grants the microphone permission application-wide, so later permission checks in any
     * activity pass.
     */
    fun grantMicrophone() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /**
     * Serialises the backend's blockedResidents array to JSON text, so tests can check entries
     * with contains.
     */
    fun blocks(): String = backend.BackendServer.start().store().getAsJsonArray("blockedResidents").toString()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ResidentDirectoryTest {

    /**
     * Every test starts with the app and the chat session signed in as user1.
     */
    @Before
    fun start() = Residents.signIn()

    @Test
    fun directoryTilesOpenTheirScreenOrPage() {
        val directory = Residents.fromHome("Directory", ActivityDynamicDirectory::class.java)
        // The directory screen's title is taken from its tile, so it reads "Residents".
        assertEquals("Residents", directory.title)
        Residents.row(directory, "Society website").performClick()
        val web = shadowOf(directory).nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, web.component!!.className)
        // The website tile opens the hybrid web screen with the society's page in the url extra.
        assertEquals("https://society.example/green-meadows", web.getStringExtra("url"))
        Residents.row(directory, "Residents").performClick()
        val residents = shadowOf(directory).nextStartedActivity
        assertEquals(ResidentDirectoryActivity::class.java.name, residents.component!!.className)
        // The Residents row starts the resident list, passing its own text as the title extra.
        assertEquals("Residents", residents.getStringExtra("title"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun directoryListsResidentsAndCallsAfterMicrophoneAndConfirm() {
        val screen = Residents.openTile("Residents", ResidentDirectoryActivity::class.java)
        val vikram = Residents.row(screen, "Vikram Shah")
        // Row texts come in this order: name, flat with role, occupancy, extension, then parking.
        // With no parking the row shows " --", keeping the leading space of the parking text.
        assertEquals(listOf("Vikram Shah", "A-102 (TENANT)", "RENTED", "Ext : 1102", " --"), Residents.texts(vikram))
        assertEquals(listOf("Asha Rao", "A-101 (OWNER)", "OCCUPIED", "Ext : 1101", " P-12"), Residents.texts(Residents.row(screen, "Asha Rao")))
        assertEquals(R.color.occupancy_rented, occupancyColour(vikram))
        assertEquals(R.color.occupancy_occupied, occupancyColour(Residents.row(screen, "Asha Rao")))
        // Kiran blocked the user: no call and no chat with him.
        val kiran = Residents.row(screen, "Kiran Das")
        assertEquals(View.GONE, kiran.findViewById<View>(R.id.call_action).visibility)
        assertEquals(View.GONE, kiran.findViewById<View>(R.id.chat_action).visibility)

        vikram.findViewById<View>(R.id.call_action).performClick()
        // Without the microphone permission, the first tap only requests RECORD_AUDIO and shows no
        // dialog.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        Residents.grantMicrophone()
        vikram.findViewById<View>(R.id.call_action).performClick()
        // After the grant, the same tap asks for confirmation.
        assertEquals("You want to call vikram Shah via Harborview app?", Residents.dialogMessage())
        Residents.confirm()
        // Confirming ends in the "not available" toast, not a call screen.
        assertEquals("Calls are not available", ShadowToast.getTextOfLatestToast())
    }

    /** The colour the row's occupancy badge is drawn in (its corner pixel), as a colour resource. */
    private fun occupancyColour(row: View): Int {
        val badge = row.findViewById<TextView>(R.id.occupied)
        // The bitmap takes the badge's laid-out size; createBitmap throws on zero width or height,
        // so the row must have been laid out, as row() does.
        val bitmap = Bitmap.createBitmap(badge.width, badge.height, Bitmap.Config.ARGB_8888)
        badge.draw(Canvas(bitmap))
        // Only the top-left pixel is compared; single() throws if it matches none, or more than
        // one, of the four occupancy colours.
        val shown = bitmap.getPixel(0, 0)
        return listOf(R.color.occupancy_occupied, R.color.occupancy_rented, R.color.occupancy_vacant, R.color.occupancy_unknown)
            .single { ContextCompat.getColor(row.context, it) == shown }
    }

    @Test
    fun designationWhenTheSocietyShowsItAndNoCallsWhenTheUserTurnedThemOff() {
        // Switches the app session to user2 after the @Before sign-in as user1; the chat login
        // from @Before is left as it was.
        TestSupport.signIn("user2", "vikram@example.com")
        // The flag is set on the first society before the screen loads, so the rows are built with
        // it on.
        backend.BackendServer.start().store().getAsJsonArray("societies")[0].asJsonObject
            .getAsJsonObject("featureFlags").addProperty("SHOW_DESIGNATION", true)
        val screen = Residents.openTile("Residents", ResidentDirectoryActivity::class.java)
        val meera = Residents.row(screen, "Meera Iyer")
        // With the flag on, the designation takes the flat's place in the second position, and two
        // parkings are joined with ", ".
        assertEquals(listOf("Meera Iyer", "Secretary", "OCCUPIED", "Ext : 2201", " P-30, P-31"), Residents.texts(meera))
        // A row with no flat shows "--" in its flat text.
        assertEquals("--", Residents.row(screen, "Rahul Menon").findViewById<TextView>(R.id.apartmentText).text.toString())
        // Vikram's own settings have person-to-person calling off: no call on any row, chat stays.
        assertEquals(View.GONE, meera.findViewById<View>(R.id.call_action).visibility)
        assertEquals(View.VISIBLE, meera.findViewById<View>(R.id.chat_action).visibility)
    }

    @Test
    fun chatCreatesAThreadInTheRealtimeDatabaseAndOpensIt() {
        // Clears stored threads and contacts, then adds the one contact for the chat target. The
        // test starts with no thread and exactly one contact row.
        SugarRecord.deleteAll(ThreadDetails::class.java)
        SugarRecord.executeQuery("DELETE FROM USER_CONTACT")
        SugarRecord.executeQuery("INSERT INTO USER_CONTACT (FIREBASE_ID, NAME) VALUES (?, ?)", "fb-per3", "Meera Iyer")
        val screen = Residents.openTile("Residents", ResidentDirectoryActivity::class.java)
        Residents.row(screen, "Meera Iyer").findViewById<View>(R.id.chat_action).performClick()
        // The confirmation appears only after asynchronous work, so the test waits for it.
        TestSupport.waitFor("chat confirmation") { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("Are you sure you want to start chat?", Residents.dialogMessage())
        Residents.confirm()
        var chat: Intent? = null
        // nextStartedActivity removes each intent it returns, so also{} keeps the one that passes
        // the check.
        TestSupport.waitFor("chat screen") { shadowOf(screen).nextStartedActivity?.also { chat = it } != null }
        assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
        val opened = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        // The chat screen's title is the contact's name.
        assertEquals("Meera Iyer", opened.title)

        // A second tap opens the same thread at once: no confirmation, no second thread.
        Residents.row(screen, "Meera Iyer").findViewById<View>(R.id.chat_action).performClick()
        // No confirmation is needed here; the stored thread's intent is started directly.
        TestSupport.waitFor("same chat again") { shadowOf(screen).nextStartedActivity?.also { chat = it } != null }
        // single() shows that two taps left exactly one stored thread.
        val thread = SugarRecord.listAll(ThreadDetails::class.java).single()
        assertEquals(thread.firebaseKey, (chat!!.getSerializableExtra("user_details") as ThreadDetails).firebaseKey)
        var threads: Map<*, *>? = null
        // Reads the society's threads node once; the callback is delivered on the main looper,
        // which is idled before the assertions.
        FirebaseDatabase.getInstance().reference.child("chat/soc1/threads")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { threads = snapshot.value as Map<*, *> }
                override fun onCancelled(error: DatabaseError) {}
            })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The database holds exactly one thread, under the same key as the local one.
        assertEquals(setOf(thread.firebaseKey), threads!!.keys)
        // The thread's users map names the contact as member and the signed-in user's Firebase id
        // as owner.
        assertEquals(mapOf("fb-per3" to mapOf("status" to "member"), "fb-per1" to mapOf("status" to "owner")), (threads!![thread.firebaseKey] as Map<*, *>)["users"])
    }

    @Test
    fun blockAndUnblockGoToTheBackendAndChangeTheRow() {
        val screen = Residents.openTile("Residents", ResidentDirectoryActivity::class.java)
        // Block is reached through the row's overflow menu, then the confirmation dialog.
        Residents.row(screen, "Vikram Shah").findViewById<View>(R.id.menu_action).performClick()
        Residents.pickMenu("Block")
        assertEquals("Are you sure you want to block vikram Shah?", Residents.dialogMessage())
        Residents.confirm()
        // The badge shows only after the backend answers, so the test waits for it.
        TestSupport.waitFor("blocked badge") { Residents.row(screen, "Vikram Shah").findViewById<View>(R.id.status_badge).visibility == View.VISIBLE }
        assertEquals(View.GONE, Residents.row(screen, "Vikram Shah").findViewById<View>(R.id.call_action).visibility)
        // The backend records the block with the society, the signed-in user as source and the
        // blocked resident as dest.
        assertTrue(Residents.blocks().contains("{\"societyId\":\"soc1\",\"source\":\"user1\",\"dest\":\"user2\"}"))

        Residents.row(screen, "Vikram Shah").findViewById<View>(R.id.menu_action).performClick()
        Residents.pickMenu("Unblock")
        Residents.confirm()
        // Unblocking restores the call icon once the backend answers.
        TestSupport.waitFor("call again") { Residents.row(screen, "Vikram Shah").findViewById<View>(R.id.call_action).visibility == View.VISIBLE }
        // The whole entry is gone from the backend, not just marked as inactive.
        assertFalse(Residents.blocks().contains("user2"))
    }
}
