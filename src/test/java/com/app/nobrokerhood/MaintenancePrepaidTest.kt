/*
 * Follows maintenance deep links from the launcher through Home to MaintenanceActivity and checks
 * its prepaid meters against the fake backend's store. A DG bill is generated only when both AB
 * codes match. Recharges must be multiples of 100 up to 10000 and carry a matching AB code before
 * the gateway chooser appears. Checkout succeeds only after PaymentCheckout.approveNextOrder. A
 * history link with a receipt_id writes a PDF and opens it through the app's FileProvider. Helpers
 * walk view trees to find dialog fields and buttons by hint or text.
 */
package com.app.nobrokerhood

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import backend.BackendServer
import checkout.PaymentCheckout
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.maintenance.ui.PaymentResultDialog
import com.app.nobrokerhood.maintenance.ui.PrepaidBillItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Maintenance links of a signed-in user (launcher → Home's DeeplinkHandler → MaintenanceActivity): prepaid bills, receipts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MaintenancePrepaidTest {

    /** FileProvider keeps each authority's roots for the process, and every test has its own files dir. */
    @Before
    @After
    fun forgetFileRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The maintenance screen a deep link on the launcher intent opens. */
    private fun follow(deeplink: String, vararg extras: Pair<String, String>): MaintenanceActivity {
        TestSupport.signIn()
        val launch = Intent(Intent.ACTION_MAIN).putExtra("deeplink", deeplink)
        extras.forEach { launch.putExtra(it.first, it.second) }
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Home may start other activities before the maintenance screen, so those are skipped
        // until one names MaintenanceActivity.
        var next = shadowOf(home).nextStartedActivity
        while (next != null && next.component?.className != MaintenanceActivity::class.java.name) next = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(MaintenanceActivity::class.java, next).setup().get()
    }

    /**
     * Depth-first list of a view and all its descendants, with the root first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Meter row 1 is the DG meter and row 0 the electricity meter; the last Button in a row is its
     * bill action.
     */
    private fun billButton(screen: MaintenanceActivity, meter: Int) =
        views(screen.findViewById<LinearLayout>(R.id.prepaid_list).getChildAt(meter)).filterIsInstance<Button>().last()

    /** Generate bill on the DG meter with these codes, typed into the dialog that asks for them. */
    private fun generate(screen: MaintenanceActivity, abCode: String, dgCode: String) {
        // Resetting ensures the dialog polled for next is the new one, not the dialog from a
        // previous attempt.
        ShadowDialog.reset()
        billButton(screen, 1).performClick()
        TestSupport.waitFor("AB code dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        // The field hints also fix which field is which for the two setText calls.
        assertEquals(listOf("AB code", "DG AB code"), fields.map { it.hint.toString() })
        fields[0].setText(abCode)
        fields[1].setText(dgCode)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Reads the second prepaid meter's bill object from the fake backend's store.
     */
    private fun dgBill() = BackendServer.start().store().getAsJsonArray("prepaidMeters")[1].asJsonObject.getAsJsonObject("bill")

    @Test
    fun generateBillChecksTheAbCodesOpensTheBillAndOffersItsDownload() {
        val screen = follow("recharge")
        TestSupport.waitFor("meters") { screen.findViewById<LinearLayout>(R.id.prepaid_list).childCount == 2 }
        assertEquals("Generate bill", billButton(screen, 1).text.toString())

        generate(screen, "481516", "1111")
        // The right AB code with a wrong DG code is refused with the DG message. The next attempt,
        // a wrong AB code with the right DG code, gets the AB message.
        TestSupport.waitFor("refused") { ShadowToast.getTextOfLatestToast() == "The DG AB code does not match the meter's latest code" }
        generate(screen, "999999", "2342")
        TestSupport.waitFor("refused") { ShadowToast.getTextOfLatestToast() == "The AB code does not match the meter's latest code" }
        // Neither refused attempt may have written a bill_url.
        assertFalse(dgBill().has("bill_url"))

        generate(screen, "481516", "2342")
        // peek leaves the intent queued, so the nextStartedActivity below consumes the same one.
        TestSupport.waitFor("bill opened") { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val url = dgBill()["bill_url"].asString
        assertTrue(url, url.startsWith("https://bills.example/DG-9-"))
        assertEquals(url, shadowOf(screen).nextStartedActivity.dataString)
        // After generation, the same button reads "Download bill" and opens the same URL again.
        TestSupport.waitFor("download offered") { billButton(screen, 1).text.toString() == "Download bill" }
        billButton(screen, 1).performClick()
        assertEquals(url, shadowOf(screen).nextStartedActivity.dataString)
    }

    /** Recharge on the electricity meter with this amount and AB code (its payment page asks for one) typed into the dialog. */
    private fun recharge(screen: MaintenanceActivity, amount: String, abCode: String = "770031") {
        ShadowDialog.reset()
        views(screen.findViewById<LinearLayout>(R.id.prepaid_list).getChildAt(0)).filterIsInstance<Button>()
            .first { it.text.toString() == "Recharge" }.performClick()
        TestSupport.waitFor("amount dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        assertEquals(listOf("Amount", "AB code"), fields.map { it.hint.toString() })
        fields[0].setText(amount)
        fields[1].setText(abCode)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the amount check's toast, or the gateway chooser, appear before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Pays the recharge through [gateway] in the chooser; returns what the result dialog shows. */
    private fun checkout(screen: MaintenanceActivity, gateway: String): List<String> {
        TestSupport.waitFor("gateway chooser") { ShadowDialog.getLatestDialog() is PrepaidBillItem }
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<Button>().first { it.text.toString() == gateway }.performClick()
        // The result dialog's fragment is found by tag; it counts as ready only once its view
        // exists.
        TestSupport.waitFor("payment result") { screen.supportFragmentManager.findFragmentByTag("PaymentResultDialog")?.view != null }
        val result = screen.supportFragmentManager.findFragmentByTag("PaymentResultDialog") as PaymentResultDialog
        val shown = listOf(R.id.title_text, R.id.amount_text).map { result.requireView().findViewById<TextView>(it).text.toString() }
        // Dismissing it keeps this result dialog from being read as the next recharge's result.
        result.dismissAllowingStateLoss()
        shadowOf(Looper.getMainLooper()).idle()
        return shown
    }

    /**
     * The nth order saved in the backend's "paymentOrders" array.
     */
    private fun order(n: Int) = BackendServer.start().store().getAsJsonArray("paymentOrders")[n].asJsonObject

    @Test
    fun rechargeKeepsTheMeterRulesAndChecksOutUnpaidUnlessApproved() {
        val screen = follow("recharge")
        TestSupport.waitFor("meters") { screen.findViewById<LinearLayout>(R.id.prepaid_list).childCount == 2 }
        // 150 is not a multiple of 100, and 20000 is above the 10000 limit; both are refused by a
        // toast shown before any request.
        for ((amount, refused) in listOf("150" to "Amount should be a multiple of 100", "20000" to "Please enter amount up to 10000")) {
            recharge(screen, amount)
            assertEquals(refused, ShadowToast.getTextOfLatestToast())
        }
        // The AB code is checked asynchronously, so this refusal is polled for, unlike the amount
        // refusals above.
        recharge(screen, "500", abCode = "111111")
        TestSupport.waitFor("code refused") { ShadowToast.getTextOfLatestToast() == "The AB code does not match the meter's latest code" }
        recharge(screen, "500")
        // With no approval queued, checkout fails, and the order is saved for CUST-101 with status
        // FAILED.
        assertEquals(listOf("Payment Failed", "₹500"), checkout(screen, "UPI"))
        assertEquals(listOf("CUST-101", "500", "FAILED"), listOf("identifier", "amount", "status").map { order(0)[it].asString })
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("RECHARGE"))

        PaymentCheckout.approveNextOrder()
        recharge(screen, "1000")
        // Approval applies to the next order only; 1000 is shown with grouping as ₹1,000.
        assertEquals(listOf("Payment Successful", "₹1,000"), checkout(screen, "Card / Netbanking"))
        assertEquals("PAID", order(1)["status"].asString)
        val recharge = BackendServer.start().store().getAsJsonArray("meterRecharges").last().asJsonObject
        // The recharge is linked to the second order, ORD2.
        assertEquals("ORD2", recharge.getAsJsonObject("transaction")["id"].asString)
        assertEquals("PAYMENT_SUCCESS_RECHARGE_IN_PROGRESS", recharge["rechargeStatus"].asString)

        // The paid recharge's status opens as the payment is processed; once the vendor has its token, Fetch shows it.
        TestSupport.waitFor("recharge status") { screen.supportFragmentManager.findFragmentByTag("RECHARGE")?.view != null }
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertTrue(screen.findViewById<View>(R.id.paymentProcessingLinearLayout).isShown)
        assertEquals("₹1,000", text(R.id.tv_payment_processing_amount))
        assertEquals("Pending", text(R.id.rechargeStatus))
        // The backend's store object is edited in place to imitate the vendor finishing the
        // recharge.
        recharge.addProperty("rechargeStatus", "SUCCESS")
        recharge.addProperty("rechargeTokenNumber", "5512009938127781")
        // Main-looper time is moved on 21 seconds before Fetch is pressed, so delayed work due in
        // that span has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21))
        screen.findViewById<View>(R.id.action_button).performClick()
        // Only the last four digits of the token stay visible: 5512009938127781 is shown as
        // XXXX-XXXX-XXXX-7781.
        TestSupport.waitFor("the token") { text(R.id.tv_token_number) == "XXXX-XXXX-XXXX-7781" }
        assertEquals(List(3) { "Completed" }, listOf(R.id.value_text3, R.id.status_text, R.id.rechargeStatus).map { text(it) })
        assertEquals("Payment completed", text(R.id.tv_transaction_status))
    }

    @Test
    fun historyLinkWithAReceiptOpensThatReceipt() {
        TestSupport.backend()
        // A PDF viewer is registered so an ACTION_VIEW intent of type application/pdf has an
        // activity to resolve to.
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        val pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(viewer)
        pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        val screen = follow("TRANSACTION_HISTORY", "receipt_id" to "rcp501")
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("TRANSACTION_HISTORY"))
        TestSupport.waitFor("receipt opened") { shadowOf(screen).peekNextStartedActivity()?.type == "application/pdf" }
        // The receipt is opened through a content URI from the app's FileProvider authority, not
        // as a file path.
        assertEquals("com.app.nobrokerhood.provider", shadowOf(screen).nextStartedActivity.data!!.authority)
        // The receipt is written under files/receipts, named after its receipt_id, and starts with
        // a PDF header followed by the receipt number.
        assertTrue(File(screen.filesDir, "receipts/receipt_rcp501.pdf").readText().startsWith("%PDF-1.4\n% Receipt RCPT-501"))
    }
}
