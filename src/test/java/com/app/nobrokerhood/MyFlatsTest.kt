/*
 * Opens the flat list as the side drawer does and checks what each row shows and what tapping it,
 * its edit button or its menu starts. open() signs in the given user, builds the activity from its
 * class name and waits until the list has the expected number of rows. That count includes a final
 * "Add Flat" row: user1 has one flat plus it, user4 two plus it. Started activities are read with
 * nextStartedActivityForResult, which removes them, so a null read after a tap shows nothing was
 * started.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.activities.AddNewFlatActivity
import com.app.nobrokerhood.activities.MyFlatsActivity
import com.app.nobrokerhood.models.Apartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyFlatsTest {

    /** "My flats" as the side drawer opens it, once the backend's flats are listed. */
    private fun open(user: String, rows: Int): Pair<MyFlatsActivity, RecyclerView> {
        TestSupport.signIn(user)
        val app = RuntimeEnvironment.getApplication()
        // The intent names the activity by its class name string built from the package name,
        // rather than by class object.
        val intent = Intent().setClassName(app, app.packageName + ".activities.MyFlatsActivity").putExtra("title", "My flats")
        val screen = Robolectric.buildActivity(MyFlatsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.flat_list)
        // childCount counts attached rows, so the wait ends once the flats and the trailing Add
        // Flat row are laid out.
        TestSupport.waitFor("$rows rows") { list.childCount == rows }
        return screen to list
    }

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun flatsShowSocietyStatusAndParkingThenAddFlat() {
        val (screen, list) = open("user1", 2)
        assertEquals("My flats", screen.title)
        val flat = row(list, 0)
        assertEquals("A-101, Green Meadows Residency", text(flat, R.id.flat_name))
        assertEquals("Currently Residing", text(flat, R.id.info))
        assertEquals("P1-14, P1-15", text(flat, R.id.parking_text))
        assertEquals("Add Flat", text(row(list, 1), R.id.add_flat_text))
        row(list, 1).performClick()
        // The Add Flat row starts AddNewFlatActivity for a result with request code 100.
        val add = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddNewFlatActivity::class.java.name, add.intent.component!!.className)
        assertEquals(100, add.requestCode)
    }

    /** An approved owner's flat can't be changed from the row; its edit button and its menu's Remove open it as the owner's. */
    @Test
    fun approvedOwnerFlatIsLockedButOpensAsOwners() {
        val (screen, list) = open("user1", 2)
        val flat = row(list, 0)
        // An approved owner's row shows the three-dot menu.
        assertEquals(View.VISIBLE, flat.findViewById<View>(R.id.lay_3dot_menu).visibility)
        flat.performClick()
        // Tapping the row itself only shows the approved message, and nothing is started.
        assertEquals(screen.getString(R.string.flat_approved_message), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        flat.findViewById<View>(R.id.edit_button).performClick()
        val details = shadowOf(screen).nextStartedActivityForResult
        // The edit button passes the role and the Apartment, which must be Serializable since it
        // is read back with getSerializableExtra.
        assertEquals("owner", details.intent.getStringExtra("ROLE"))
        assertEquals("apt101", (details.intent.getSerializableExtra("APARTMENT") as Apartment).id)

        flat.findViewById<View>(R.id.menu_button).performClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0)
        val remove = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddNewFlatActivity::class.java.name, remove.intent.component!!.className)
        assertEquals("owner", remove.intent.getStringExtra("ROLE"))
    }

    /** A tenant's pending flat opens for a change with its society, area and flat; a family flat only tells why not. */
    @Test
    fun tenantFlatOpensForChangeAndFamilyFlatGetsTheFamilyMessage() {
        val (screen, list) = open("user4", 3)
        val tenant = row(list, 0)
        // A tenant's row has no three-dot menu, and a flat without parking shows "--".
        assertEquals(View.GONE, tenant.findViewById<View>(R.id.lay_3dot_menu).visibility)
        assertEquals("--", text(tenant, R.id.parking_text))
        tenant.performClick()
        val change = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddNewFlatActivity::class.java.name, change.intent.component!!.className)
        // The change request carries the area and the flat itself as extras.
        assertEquals("A", change.intent.getStringExtra("AREA"))
        assertEquals("A-102", (change.intent.getSerializableExtra("APARTMENT") as Apartment).name)
        tenant.findViewById<View>(R.id.edit_button).performClick()
        assertEquals("tenant", shadowOf(screen).nextStartedActivityForResult.intent.getStringExtra("ROLE"))

        val family = row(list, 1)
        assertEquals("T2-301, Lakeview Towers", text(family, R.id.flat_name))
        assertEquals("Tenant Residing", text(family, R.id.info))
        family.performClick()
        assertEquals(screen.getString(R.string.edit_family_message), ShadowToast.getTextOfLatestToast())
        // The family flat only shows its message; no activity is started.
        assertNull(shadowOf(screen).nextStartedActivityForResult)
    }
}
