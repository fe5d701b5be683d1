/*
 * Tests the maintenance screen's recharge status view under Robolectric. Each test signs in,
 * optionally edits the test backend's JSON store through a seed callback, then opens
 * MaintenanceActivity with a RECHARGE intent. It waits until the fragment tagged "RECHARGE" has a
 * view, and only then reads its text views, clicks its controls or advances the paused main
 * looper. The tests cover a settled transaction (txn501), a pending one (txn502) and a failed one
 * (txn503). FileProvider's static root cache is cleared before and after every test, because each
 * test gets a fresh files dir.
 */
package com.app.nobrokerhood

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.google.gson.JsonObject
import com.app.nobrokerhood.maintenance.ui.MeterErrorDialogFragment
import androidx.core.content.FileProvider
import org.junit.After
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
import java.io.File
import java.time.Duration

/**
 * The fixed 360x640dp xhdpi qualifiers give every test the same screen configuration, so layouts
 * and text resolve the same way each run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RechargeStatusTest {

    /** FileProvider keeps each authority's roots for the process, and every test has its own files dir. */
    @Before
    @After
    fun forgetFileRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Signed in, a RECHARGE link for the recharge paid in [transactionId], its status screen shown. */
    private fun open(transactionId: String, seed: (JsonObject) -> Unit = {}): MaintenanceActivity {
        // Backend and app session are set up first, so the store edited next and the signed-in
        // user both exist before the activity asks for the recharge.
        TestSupport.backend()
        TestSupport.signIn()
        // The seed runs before the activity is built, so its edits are what the screen loads; the
        // default seed leaves the store as it is.
        seed(BackendServer.start().store())
        // The invoice_id extra carries the transaction id, and feature_name RECHARGE picks the
        // recharge status view.
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("title", "Maintenance").putExtra("societyId", "soc1").putExtra("apartmentId", "apt101")
            .putExtra("feature_name", "RECHARGE").putExtra("invoice_id", transactionId)
        // setup() drives the activity through create, start and resume, so its fragments are
        // attached when this returns.
        val screen = Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup().get()
        // The fragment fills its view only after loading, so the wait is needed; any findViewById
        // before it could return null and make text() throw.
        TestSupport.waitFor("recharge status") { screen.supportFragmentManager.findFragmentByTag("RECHARGE")?.view != null }
        return screen
    }

    /**
     * Reads a TextView's current text as a String; an id that is not on screen makes it throw.
     */
    private fun MaintenanceActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Advances the main looper's clock by ms and runs every task posted for that span, so
     * countdowns finish without real waiting; idle(0) runs only what is already due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun settledRechargeShowsMaskedTokenCopiesItAndOpensReceipt() {
        val screen = open("txn501")
        // The sixteen-digit token 4471209938125560 is shown masked in groups of four, with only
        // its last four digits, 5560, left readable.
        assertEquals("XXXX-XXXX-XXXX-5560", screen.text(R.id.tv_token_number))
        assertEquals("₹2,000", screen.text(R.id.amount_text))
        assertEquals("Payment completed", screen.text(R.id.tv_transaction_status))
        assertEquals("RCPT-501", screen.text(R.id.tv_voucher_code))
        screen.findViewById<View>(R.id.iv_copy_token_number).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy icon puts the unmasked token on the clipboard, not the masked text that is
        // shown.
        assertEquals("4471209938125560", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The package manager starts out empty, so an activity that accepts ACTION_VIEW for
        // application/pdf is registered to give the receipt intent a target to resolve to.
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        shadowOf(screen.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(screen.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        screen.findViewById<View>(R.id.tv_view_receipt).performClick()
        // The receipt file is written before its intent starts, so the test waits for the view
        // intent to appear.
        TestSupport.waitFor("receipt opened") { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The data URI's authority is the app's FileProvider, so the PDF is shared through a
        // content URI rather than a file path.
        assertEquals("com.app.nobrokerhood.provider", shadowOf(screen).nextStartedActivity.data!!.authority)
        // The file name uses the receipt id rcp501, while the PDF header carries the voucher code
        // RCPT-501.
        assertTrue(File(screen.filesDir, "receipts/receipt_rcp501.pdf").readText().startsWith("%PDF-1.4\n% Receipt RCPT-501"))
    }

    @Test
    fun settledRechargeWithDatesNotInMillisStillShows() {
        // The seed turns both timestamps into formatted strings instead of millisecond numbers;
        // token and status must still show.
        val screen = open("txn501") { store ->
            store.getAsJsonArray("meterRecharges")[0].asJsonObject.apply { addProperty("lastUpdatedOn", "2026-12-01 10:00") }
                .getAsJsonObject("transaction").addProperty("transactionDate", "2026-12-01 09:00")
        }
        assertEquals("XXXX-XXXX-XXXX-5560", screen.text(R.id.tv_token_number))
        assertEquals("Payment completed", screen.text(R.id.tv_transaction_status))
    }

    @Test
    fun pendingRechargeCountsDownThenFetchFallsBackToPending() {
        val screen = open("txn502")
        val fetch = screen.findViewById<View>(R.id.action_button)
        // While pending, the token is sixteen X's and the fetch button starts disabled.
        assertEquals("XXXXXXXXXXXXXXXX", screen.text(R.id.tv_token_number))
        assertFalse(fetch.isEnabled)
        // Twenty-one seconds of looper time runs the countdown's posted ticks to the end, which
        // re-enables the button.
        idle(21000)
        assertTrue(fetch.isEnabled)
        fetch.performClick()
        // The backend still answers pending, so the token turns into sixteen dashes, and the
        // status and button stay as they were.
        TestSupport.waitFor("pending answer") { screen.text(R.id.tv_token_number) == "----------------" }
        assertEquals("Payment pending", screen.text(R.id.tv_transaction_status))
        assertTrue(fetch.isShown)
    }

    @Test
    fun failedRechargeShowsTheMeterError() {
        val screen = open("txn503")
        assertEquals("Payment failed", screen.text(R.id.tv_transaction_status))
        // A failed recharge hides the whole token container, not just its text.
        assertFalse(screen.findViewById<View>(R.id.ll_token_number_container).isShown)
        screen.findViewById<View>(R.id.location_text).performClick()
        // The dialog is added by a posted fragment transaction; idling runs it so the tag lookup
        // finds the fragment.
        idle(0)
        val dialog = screen.supportFragmentManager.findFragmentByTag(MeterErrorDialogFragment::class.java.name) as MeterErrorDialogFragment
        assertEquals("Meter offline", dialog.requireView().findViewById<TextView>(R.id.txt_title).text.toString())
        dialog.requireView().findViewById<View>(R.id.btn_close).performClick()
        // Closing also commits through the looper; after it runs, no fragment holds the dialog's
        // tag.
        idle(0)
        assertTrue(screen.supportFragmentManager.findFragmentByTag(MeterErrorDialogFragment::class.java.name) == null)
    }
}
