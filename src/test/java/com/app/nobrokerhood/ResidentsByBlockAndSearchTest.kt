/*
 * Runs the by-block resident screen and the resident search under Robolectric, using the Residents
 * helpers for sign-in, navigation, rows, dialogs and menus. Block tests open a block tile from the
 * directory and check its floor, flat and resident rows. They also check the toast a confirmed
 * call ends in, which depends on network, audio mode and chat login. Blocking is checked in both
 * the backend and CometChat, and chat must reuse a stored thread. Search tests filter through the
 * backend, toggle row checkboxes, and read the users returned in the result intent's
 * suggestionsList.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.app.nobrokerhood.activities.ChatActivity
import com.app.nobrokerhood.activities.ResidentByBlockActivity
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.app.nobrokerhood.models.ThreadDetails
import com.cometchat.pro.core.CometChat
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ResidentsByBlockAndSearchTest {

    /**
     * Every test starts with the app and chat sessions signed in as user1.
     */
    @Before
    fun start() = Residents.signIn()

    /**
     * Taps the call icon on one resident's row, checks the confirmation text and confirms. Callers
     * read the outcome from the latest toast.
     */
    private fun callMeera(block: ResidentByBlockActivity) {
        Residents.row(block, "Meera Iyer").findViewById<View>(R.id.resident_call).performClick()
        assertEquals("You want to call Meera Iyer via Neighbourly app?", Residents.dialogMessage())
        Residents.confirm()
    }

    @Test
    fun blockShowsFloorsFlatsAndResidentsAndCalls() {
        val block = Residents.openTile("Block B", ResidentByBlockActivity::class.java)
        assertEquals("Block B", block.title)
        // A floor header row holds a single text.
        assertEquals(listOf("FLOOR 2"), Residents.texts(Residents.row(block, "FLOOR 2")))
        // A flat row shows number, extension, a "Parking:" label, and the parkings joined with ",
        // " after a leading space.
        assertEquals(listOf("B-201", "Ext : 2201", "Parking:", " P-30, P-31"), Residents.texts(Residents.row(block, "B-201")))
        // A resident row shows the name and the relation only.
        assertEquals(listOf("Rahul Menon", "FAMILY"), Residents.texts(Residents.row(block, "Rahul Menon")))

        // The permission is granted first, so the tap reaches the confirmation instead of a
        // permission request.
        Residents.grantMicrophone()
        callMeera(block)
        assertEquals("Calls are not available", ShadowToast.getTextOfLatestToast())
    }

    /** A flat whose parkings the backend leaves out is listed as one with none. */
    @Test
    fun aFlatWithoutAParkingListShowsNone() {
        // Removing the key before the screen loads makes the backend answer without a parkings
        // list for that flat.
        backend.BackendServer.start().store().getAsJsonObject("apartmentDetails").getAsJsonObject("apt102").remove("parkings")
        val block = Residents.openTile("Block A", ResidentByBlockActivity::class.java)
        // The missing list is shown like an empty one, as " --".
        assertEquals(listOf("A-102", "Ext : 1102", "Parking:", " --"), Residents.texts(Residents.row(block, "A-102")))
    }

    @Test
    fun callNeedsNetworkASignedInChatUserAndNoCallGoing() {
        // Granted before opening, so no permission request comes between the call taps and their
        // toasts.
        Residents.grantMicrophone()
        val block = Residents.openTile("Block B", ResidentByBlockActivity::class.java)
        val connectivity = block.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network info is kept so it can be restored after the offline case.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        callMeera(block)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())

        // Network restored; the next failure must come from the audio mode alone.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        val audio = block.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // An in-call audio mode makes the confirmed call stop with the toast for a call already in
        // progress.
        audio.mode = AudioManager.MODE_IN_CALL
        callMeera(block)
        assertEquals("Another call is in progress", ShadowToast.getTextOfLatestToast())

        audio.mode = AudioManager.MODE_NORMAL
        // Logging out of CometChat leaves network and audio normal, so the "not ready" toast comes
        // from the missing chat login.
        CometChat.logout(object : CometChat.CallbackListener<String>() {
            override fun onSuccess(result: String) {}
            override fun onError(e: com.cometchat.pro.exceptions.CometChatException) {}
        })
        callMeera(block)
        assertEquals("Chat is not ready yet, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blockingAResidentGoesToTheBackendAndTheChatService() {
        val block = Residents.openTile("Block B", ResidentByBlockActivity::class.java)
        Residents.row(block, "Rahul Menon").findViewById<View>(R.id.resident_block).performClick()
        // The block icon opens the same popup menu as in the directory, handled by pickMenu.
        Residents.pickMenu("Block")
        Residents.confirm()
        TestSupport.waitFor("blocked badge") { Residents.row(block, "Rahul Menon").findViewById<View>(R.id.resident_badge).visibility == View.VISIBLE }
        // The backend records the blocked resident under the id per4.
        assertTrue(Residents.blocks().contains("\"source\":\"user1\",\"dest\":\"per4\""))
        // The same block is also applied in CometChat for that user.
        assertTrue(CometChat.isBlocked("per4"))
    }

    @Test
    fun chatOpensANewThreadThenTheStoredOne() {
        SugarRecord.deleteAll(ThreadDetails::class.java)
        SugarRecord.executeQuery("DELETE FROM USER_CONTACT")
        // The chat contact's id carries spaces, as the backend's does: the new thread is found again by the trimmed id.
        SugarRecord.executeQuery("INSERT INTO USER_CONTACT (FIREBASE_ID, NAME) VALUES (?, ?)", " fb-per3 ", "Meera Iyer")
        val block = Residents.openTile("Block B", ResidentByBlockActivity::class.java)
        Residents.row(block, "Meera Iyer").findViewById<View>(R.id.resident_chat).performClick()
        TestSupport.waitFor("chat confirmation") { ShadowDialog.getLatestDialog() is AlertDialog }
        Residents.confirm()
        var chat: Intent? = null
        TestSupport.waitFor("chat screen") { shadowOf(block).nextStartedActivity?.also { chat = it } != null }
        assertEquals(ChatActivity::class.java.name, chat!!.component!!.className)
        // Counts the AlertDialogs shown so far; the second tap must not add one.
        val confirmations = ShadowDialog.getShownDialogs().count { it is AlertDialog }

        Residents.row(block, "Meera Iyer").findViewById<View>(R.id.resident_chat).performClick()
        TestSupport.waitFor("stored chat") { shadowOf(block).nextStartedActivity?.also { chat = it } != null }
        assertEquals("no second confirmation", confirmations, ShadowDialog.getShownDialogs().count { it is AlertDialog })
        // The second chat intent carries the stored thread, matched by its Firebase key against
        // the single stored row.
        val thread = chat!!.getSerializableExtra("user_details") as ThreadDetails
        assertEquals(SugarRecord.listAll(ThreadDetails::class.java).single().firebaseKey, thread.firebaseKey)
    }

    @Test
    fun searchFromHomeFiltersThroughTheBackendAndReturnsThePicked() {
        // Search opens from Home's Search tile.
        val search = Residents.fromHome("Search", ResidentDirectorySearchActivity::class.java)
        assertEquals("Search", search.title)
        // Called only to wait until the unfiltered list has loaded.
        Residents.row(search, "Kiran Das")
        search.findViewById<EditText>(R.id.search_box).setText("me")
        // Typing "me" filters through the backend, which answers with two rows.
        TestSupport.waitFor("filtered list") { Residents.recycler(search).adapter!!.itemCount == 2 }
        val rahul = Residents.row(search, "Rahul Menon")
        assertFalse(rahul.findViewById<CheckBox>(R.id.check_box).isChecked)
        // Tapping a row toggles its checkbox.
        rahul.performClick()
        assertTrue(rahul.findViewById<CheckBox>(R.id.check_box).isChecked)

        search.findViewById<View>(R.id.done_button).performClick()
        // Done ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        val picked = shadowOf(search).resultIntent.getParcelableArrayListExtra<SuggestedUser>("suggestionsList")!!
        // The result holds only the checked row, per4.
        assertEquals(listOf("per4"), picked.map { it.personId })
    }

    @Test
    fun suggestedUsersArriveCheckedAndAreReturned() {
        // The class booking screen starts the search with the users it suggests.
        val suggested = arrayListOf(SuggestedUser(true, "Meera Iyer", "user3", "apt201"), SuggestedUser(true, "Rahul Menon", "per4", "apt201"))
        // The selectedUsers extra seeds which rows start checked.
        val intent = Intent(RuntimeEnvironment.getApplication(), ResidentDirectorySearchActivity::class.java).putParcelableArrayListExtra("selectedUsers", suggested)
        val search = Robolectric.buildActivity(ResidentDirectorySearchActivity::class.java, intent).setup().get()
        assertTrue(Residents.row(search, "Meera Iyer").findViewById<CheckBox>(R.id.check_box).isChecked)
        assertTrue(Residents.row(search, "Rahul Menon").findViewById<CheckBox>(R.id.check_box).isChecked)
        assertFalse(Residents.row(search, "Kiran Das").findViewById<CheckBox>(R.id.check_box).isChecked)
        // Ticks a row that was not suggested.
        Residents.row(search, "Kiran Das").performClick()
        // An unchecked suggestion stays unchecked through a new search, a checked one stays checked.
        Residents.row(search, "Rahul Menon").performClick()
        // The filter hides the row ticked before it, but that tick is kept.
        search.findViewById<EditText>(R.id.search_box).setText("me")
        TestSupport.waitFor("filtered list") { Residents.recycler(search).adapter!!.itemCount == 2 }
        assertTrue(Residents.row(search, "Meera Iyer").findViewById<CheckBox>(R.id.check_box).isChecked)
        assertFalse(Residents.row(search, "Rahul Menon").findViewById<CheckBox>(R.id.check_box).isChecked)

        search.findViewById<View>(R.id.done_button).performClick()
        val picked = shadowOf(search).resultIntent.getParcelableArrayListExtra<SuggestedUser>("suggestionsList")!!
        // The result holds user3, still checked, and per5, ticked before the search; per4,
        // unticked, is dropped.
        assertEquals(listOf("user3", "per5"), picked.map { it.personId })
    }
}
