/*
 * Tests the family-member screen against the backend store: each test signs in, opens the screen
 * with a title (and optionally a deeplink) and waits until the list has laid out its rows. It then
 * taps views inside rows picked by adapter position and checks both the row text and the store's
 * familyMembers array through member. Dialogs are read as the latest one shown, so each dialog
 * check has to run right after the tap that opened it. Every test expects three rows: two members
 * and a trailing add row.
 */
package com.app.nobrokerhood

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.AddFamilyMemberActivity
import com.app.nobrokerhood.activities.MyFamilyMemberActivity
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FamilyMembersTest {

    /** "My family" as the side drawer opens it, once the flat's members are listed. */
    private fun open(rows: Int, deeplink: String? = null): Pair<MyFamilyMemberActivity, RecyclerView> {
        // Sign-in comes before the activity is built, so the screen's setup already runs as the
        // signed-in user.
        TestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MyFamilyMemberActivity::class.java).putExtra("title", "My family")
        // The deeplink extra is set only when one is given; addFamilyLinkOpensTheAddScreen passes
        // ADD_FAMILY here.
        deeplink?.let { intent.putExtra("deeplink", it) }
        // setup() runs the activity through create, start and resume and makes it visible, so the
        // RecyclerView can lay out.
        val screen = Robolectric.buildActivity(MyFamilyMemberActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.family_list)
        // The wait is on childCount, the laid-out row views, rather than the adapter count, so
        // row() can find a view holder for each position afterwards.
        TestSupport.waitFor("$rows rows") { list.childCount == rows }
        return screen to list
    }

    /**
     * The non-null assertion throws for a position that has no laid-out view holder, instead of
     * returning null.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Searches familyMembers by id on every call, so it sees backend changes; null means no member
     * has that id, as after a removal.
     */
    private fun member(id: String) = BackendServer.start().store().getAsJsonArray("familyMembers").firstOrNull { it.asJsonObject["id"].asString == id }?.asJsonObject
    /**
     * The cast fails if the most recently shown dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun membersShowPhonePasscodeAndAddRow() {
        // Row 0 is a member with a phone, row 1 a member without one, row 2 the add row.
        val (screen, list) = open(3)
        val withPhone = row(list, 0)
        assertEquals("Kiran Rao", text(withPhone, R.id.text_name))
        assertEquals("+91 9000000011", text(withPhone, R.id.tv_phone))
        assertEquals(View.GONE, withPhone.findViewById<View>(R.id.tv_passcode).visibility)
        val noPhone = row(list, 1)
        // Without a phone, the details block is hidden and the passcode is shown in its place.
        assertEquals(View.GONE, noPhone.findViewById<View>(R.id.ll_detailsLayout).visibility)
        assertEquals("Passcode : 310245", text(noPhone, R.id.tv_passcode))
        noPhone.findViewById<View>(R.id.div_passcode).performClick()
        assertTrue(dialog().isShowing)
        assertEquals("Add Family Member", text(row(list, 2), R.id.text_add))
        row(list, 2).performClick()
        // The add row must use startActivityForResult with request code 101, which the assertions
        // below check.
        val add = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddFamilyMemberActivity::class.java.name, add.intent.component!!.className)
        assertEquals(101, add.requestCode)
    }

    @Test
    fun addFamilyLinkOpensTheAddScreen() {
        // With the deeplink extra set, the screen starts the add screen by itself, with no tap.
        val (screen, _) = open(3, "ADD_FAMILY")
        assertEquals(AddFamilyMemberActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun removeAfterConfirmingAndReinvite() {
        val (screen, list) = open(3)
        // On a member with a phone, div_phone re-invites them; the store's invites counter for
        // fam1 must reach 1, and a toast must follow.
        row(list, 0).findViewById<View>(R.id.div_phone).performClick()
        TestSupport.waitFor("re-invite") { member("fam1")!!["invites"].asInt == 1 }
        TestSupport.waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Re-invited successfully" }

        row(list, 0).findViewById<View>(R.id.remove).performClick()
        // Removal happens only after the confirm dialog's positive button is pressed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the adapter count and the laid-out children must drop to 2 before any row is read
        // again.
        TestSupport.waitFor("2 rows") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(null, member("fam1"))
        // After the removal, the member that was at position 1 moves up to position 0.
        assertEquals("Leela Rao", text(row(list, 0), R.id.text_name))
        assertEquals(screen.title, "My family")
    }

    /** Letters and spaces only; the backend's sts 1 renames the row, its sts 0 shows why not. */
    @Test
    fun editNameChecksLettersAndShowsTheBackendsAnswer() {
        val (_, list) = open(3)
        val first = row(list, 0)
        // Each call opens a fresh edit dialog from the first row and presses its positive button;
        // the dialog is returned so the caller can check whether it stayed open.
        fun rename(name: String): AlertDialog {
            first.findViewById<View>(R.id.rl_profile_edit).performClick()
            // Idling the main looper lets the dialog show before dialog() reads it.
            shadowOf(Looper.getMainLooper()).idle()
            val edit = dialog()
            edit.findViewById<EditText>(R.id.et_edit_name)!!.setText(name)
            edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return edit
        }
        // "R2 D2" contains digits, so the local check rejects it: the dialog stays open with an
        // error on the input layout, and the row name does not change.
        val invalid = rename("R2 D2")
        assertTrue(invalid.isShowing)
        assertEquals("Please enter alphabets only", invalid.findViewById<TextInputLayout>(R.id.ti_edit_co_tenant_name)!!.error.toString())
        // Cancelling closes this dialog, so the next rename works on a new one.
        invalid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("Kiran Rao", text(first, R.id.text_name))

        // This name passes the local check but matches another member, so the backend refuses it;
        // its message is toasted and the row keeps its old name.
        rename("Leela Rao")
        TestSupport.waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Leela Rao is already in your family" }
        assertEquals("Kiran Rao", text(first, R.id.text_name))

        // An accepted rename changes both the row text and the stored name of fam1.
        rename("Kiran Kumar Rao")
        TestSupport.waitFor("renamed row") { text(first, R.id.text_name) == "Kiran Kumar Rao" }
        assertEquals("Kiran Kumar Rao", member("fam1")!!["name"].asString)
    }
}
