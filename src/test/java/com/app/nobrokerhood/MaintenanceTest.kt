/*
 * Drives the maintenance screen under Robolectric against an in-process backend. It covers the
 * dues summary, advance payments, the part-payment sheet, ledger details with PDF download,
 * statement requests, club transaction history and prepaid meters. Every test starts with open(),
 * which signs in, builds the activity with the tile's extras and waits for the ledger list to
 * fill. Helpers then find fragments by tag and drive the paused main looper with idle(). Results
 * are checked both on screen and in what the backend recorded, read through store(). Calling
 * PaymentCheckout.approveNextOrder() before paying makes that order succeed; without it the
 * checked order ends as FAILED.
 */
package com.app.nobrokerhood

import android.Manifest
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import checkout.PaymentCheckout
import com.app.nobrokerhood.maintenance.ui.AdvancePaymentFragment
import com.app.nobrokerhood.maintenance.ui.LedgerDetailsDialog
import com.app.nobrokerhood.maintenance.ui.LoadingDialog
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.maintenance.ui.PaymentResultDialog
import com.app.nobrokerhood.maintenance.ui.PrepaidBillItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.SecureStorage
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MaintenanceTest {

    /**
     * Calls BackendServer.start() on every use and returns its store, a JSON object whose arrays
     * (paymentOrders, statementRequests) hold what the screen sent during the test.
     */
    private fun store() = BackendServer.start().store()

    /**
     * Set only by open(), so the rotation test can call recreate() on the same activity
     * afterwards; reading it before open() throws.
     */
    private lateinit var controller: ActivityController<MaintenanceActivity>

    /** Signed in, the Maintenance tile's screen for flat apt101 (extras as the tile sends them), summary loaded. */
    private fun open(vararg extras: Pair<String, String>): MaintenanceActivity {
        // Signing in happens before the activity is built, so the screen is set up for the
        // signed-in user.
        TestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("title", "Maintenance").putExtra("societyId", "soc1").putExtra("apartmentId", "apt101")
        // Caller extras are put after the defaults, so a pair with an existing key replaces it,
        // e.g. "societyId" to "soc2" turns soc1 into soc2.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // setup() takes the activity through create, start and resume to visible before the
        // summary wait begins.
        controller = Robolectric.buildActivity(MaintenanceActivity::class.java, intent).setup()
        return summary(controller.get())
    }

    private fun summary(screen: MaintenanceActivity): MaintenanceActivity {
        // A ledger row is the sign that the summary has loaded; it waits until at least one row is
        // present, then later checks read the dues list and total too.
        TestSupport.waitFor("summary") { screen.findViewById<LinearLayout>(R.id.ledger_list).childCount > 0 }
        return screen
    }

    /**
     * Every child is cast to TextView, so a row of any other view type makes this throw instead of
     * being skipped.
     */
    private fun texts(list: LinearLayout) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /**
     * Reads a TextView by id anywhere under the receiver; an id with no view fails with a null
     * pointer error rather than returning empty text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun summaryShowsDuesAndLedger() {
        val screen = open()
        assertEquals("Maintenance", screen.title)
        // Looked up through the window's decor view, so the text is found wherever it sits in the
        // window, not only in the content layout.
        assertEquals("Total due: ₹2,500", screen.window.decorView.text(R.id.total_due_text))
        // Dues are listed newest month first: the unpaid 2026-11 bill above the paid 2026-10 one.
        assertEquals(listOf("2026-11   ₹2,500   DUE", "2026-10   ₹2,500   PAID"), texts(screen.findViewById(R.id.dues_list)))
        assertEquals(listOf("2026-11-01   Maintenance Bill   ₹2,500 (Dr)", "2026-10-05   Bank Receipt   ₹2,500 (Cr)"),
            texts(screen.findViewById(R.id.ledger_list)))
    }

    /** The views under a root, depth first. */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Takes the first Button in depth-first order whose text matches exactly, and throws
     * NoSuchElementException when none does.
     */
    private fun button(root: View, text: String) = views(root).filterIsInstance<Button>().first { it.text.toString() == text }

    /**
     * Advances the paused main looper's clock by ms and runs what becomes due; with the default 0
     * it runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The advance payment form over the summary, its bill types loaded. */
    private fun advanceForm(screen: MaintenanceActivity): View {
        // The cast only works when the screen was opened with feature_name ADVANCE, which adds
        // this fragment under that tag.
        val form = screen.supportFragmentManager.findFragmentByTag("ADVANCE") as AdvancePaymentFragment
        // Waits until the latest dialog is a LoadingDialog that is no longer showing; a null or
        // different latest dialog keeps it waiting.
        TestSupport.waitFor("bill types") { (ShadowDialog.getLatestDialog() as? LoadingDialog)?.isShowing == false }
        // Moving the clock on 200 ms lets tasks scheduled up to that far ahead run before the form
        // is returned.
        idle(200)
        return form.requireView()
    }

    private fun typeAmount(form: View, amount: String) {
        val input = form.findViewById<EditText>(R.id.amount_input)
        // The field gets focus before its text is set, then idle() runs whatever the change
        // posted.
        input.requestFocus()
        // The typed text carries the form's own "₹ " prefix, the shape the field keeps (typing 0
        // leaves just "₹ ").
        input.setText("₹ $amount")
        idle()
    }

    /** Pays through the gateway chooser; returns the result dialog's view. */
    private fun payWith(screen: MaintenanceActivity, form: View, gateway: String, click: View = form.findViewById<View>(R.id.pay_button)): View {
        // Closes a result dialog left by an earlier payment. Otherwise the wait below would find
        // the old dialog's view at once and return it instead of the new result.
        screen.supportFragmentManager.findFragmentByTag("PaymentResultDialog")?.let {
            (it as PaymentResultDialog).dismissAllowingStateLoss()
            idle()
        }
        // Works for the advance form's button and for the part-payment sheet's pay button alike,
        // since the caller passes the view to click.
        click.performClick()
        // The gateway chooser shows as a PrepaidBillItem dialog; its buttons are found by their
        // text, e.g. "UPI" or "Card / Netbanking".
        TestSupport.waitFor("gateway chooser") { ShadowDialog.getLatestDialog() is PrepaidBillItem }
        button(ShadowDialog.getLatestDialog().window!!.decorView, gateway).performClick()
        // The result dialog's view only exists once the order has gone through, so this waits on
        // the view, not just the fragment.
        TestSupport.waitFor("payment result") { screen.supportFragmentManager.findFragmentByTag("PaymentResultDialog")?.view != null }
        return screen.supportFragmentManager.findFragmentByTag("PaymentResultDialog")!!.requireView()
    }

    /**
     * Orders are kept in the order they were placed, so n counts payments within the test; an
     * index past the end throws.
     */
    private fun order(n: Int) = store().getAsJsonArray("paymentOrders")[n].asJsonObject

    @Test
    fun advancePaymentChecksOutUnpaid() {
        val screen = open("feature_name" to "ADVANCE")
        val form = advanceForm(screen)
        val pay = form.findViewById<Button>(R.id.pay_button)
        // Spinner position 2 is the bill type recorded as SINKING_FUND in the order below.
        form.findViewById<Spinner>(R.id.bill_type_spinner).setSelection(2)
        idle()
        // With a bill type chosen but no amount typed, the pay button stays disabled.
        assertFalse(pay.isEnabled)
        typeAmount(form, "1500")
        assertTrue(pay.isEnabled)
        // The button label repeats the amount with digit grouping: 1500 becomes "Pay ₹1,500".
        assertEquals("Pay ₹1,500", pay.text.toString())
        val result = payWith(screen, form, "UPI")
        assertEquals("Payment Failed", result.text(R.id.title_text))
        assertEquals("₹1,500", result.text(R.id.amount_text))
        // No approveNextOrder() was called, so the backend marks the order FAILED and the total
        // due stays at ₹2,500.
        assertEquals("FAILED", order(0)["status"].asString)
        assertEquals("SINKING_FUND", order(0)["billType"].asString)
        // The amount is stored as a decimal number, so 1500 is recorded as "1500.0".
        assertEquals("1500.0", order(0)["amount"].asString)
        assertEquals("Total due: ₹2,500", screen.window.decorView.text(R.id.total_due_text))
    }

    @Test
    fun advancePaymentMarkedPaidSettlesDues() {
        val screen = open("feature_name" to "ADVANCE")
        val form = advanceForm(screen)
        form.findViewById<Spinner>(R.id.bill_type_spinner).setSelection(1)
        typeAmount(form, "2500")
        // Must come before payWith so that the order this payment places is the one approved.
        PaymentCheckout.approveNextOrder()
        val result = payWith(screen, form, "Card / Netbanking")
        assertEquals("Payment Successful", result.text(R.id.title_text))
        assertTrue(result.text(R.id.message_text).contains("Kindly Contact Green Meadows"))
        assertEquals("PAID", order(0)["status"].asString)
        // The summary refreshes after the payment, so the test waits for "No dues" instead of
        // checking at once.
        TestSupport.waitFor("dues settled") { screen.window.decorView.text(R.id.total_due_text) == "No dues" }
        val ledger = texts(screen.findViewById(R.id.ledger_list))
        assertTrue(ledger.toString(), ledger.last().contains("Online Payment   ₹2,500 (Cr)"))
        // After a successful payment the form's amount field is cleared to empty, its prefix
        // included.
        assertEquals("", form.findViewById<EditText>(R.id.amount_input).text.toString())
    }

    @Test
    fun advanceAmountRules() {
        val app = RuntimeEnvironment.getApplication()
        // The limit is written straight into the "secure_storage" preferences file: 5000 caps what
        // the field accepts.
        app.getSharedPreferences("secure_storage", Context.MODE_PRIVATE).edit().putInt("partial_payment_limit", 5000).commit()
        // With global advance on, the bill type picker is hidden and the first bill type is used.
        SecureStorage.getInstance().putBoolean(app, "is_global_advance_enabled", true)
        val screen = open("feature_name" to "ADVANCE")
        val form = advanceForm(screen)
        assertEquals(View.GONE, form.findViewById<View>(R.id.bill_type_layout).visibility)
        val pay = form.findViewById<Button>(R.id.pay_button)
        typeAmount(form, "0")
        // A leading 0 is refused, leaving only the "₹ " prefix, and the button stays disabled.
        assertEquals("₹ ", form.findViewById<EditText>(R.id.amount_input).text.toString())
        assertFalse(pay.isEnabled)
        typeAmount(form, "1234")
        // Appending 5 would give 12345, over the 5000 limit, so the field keeps "₹ 1234".
        form.findViewById<EditText>(R.id.amount_input).append("5")
        assertEquals("₹ 1234", form.findViewById<EditText>(R.id.amount_input).text.toString())
        assertTrue("global advance pays the first bill type", pay.isEnabled)
        payWith(screen, form, "UPI")
        // The first bill type is MAINTENANCE, which the order records although no type was picked.
        assertEquals("MAINTENANCE", order(0)["billType"].asString)
    }

    private fun paySheet(screen: MaintenanceActivity): View {
        // Opens the part-payment sheet from the summary; idle() lets the fragment be added before
        // it is looked up by tag.
        screen.findViewById<Button>(R.id.pay_dues_button).performClick()
        idle()
        return screen.supportFragmentManager.findFragmentByTag("PartialPaymentSheet")!!.requireView()
    }

    @Test
    fun duesPaidInPartOrInFull() {
        val screen = open()
        var sheet = paySheet(screen)
        // The sheet offers the full due of ₹2,500 by default.
        assertEquals("Pay ₹2,500", sheet.text(R.id.tv_total_amount))
        val other = sheet.findViewById<EditText>(R.id.other_amount_edit_text)
        assertEquals(View.GONE, other.visibility)
        // Choosing "other amount" shows its field and unchecks the full-amount option.
        sheet.findViewById<RadioButton>(R.id.select_other_amount_radio_button).performClick()
        assertEquals(View.VISIBLE, other.visibility)
        assertFalse(sheet.findViewById<RadioButton>(R.id.select_full_amount_radio_button).isChecked)
        val pay = sheet.findViewById<Button>(R.id.partial_payment_pay_button)
        other.setText("1.")
        // Deleting the first character of "1." leaves just ".", which is refused like an empty
        // field.
        other.text.delete(0, 1)
        pay.performClick()
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast())
        // Each input is paired with its toast: empty, below 1 (0.5) and above 999999 (1000000).
        for ((typed, message) in listOf("" to "Please enter an amount", "0.5" to "Amount should be at least 1",
                "1000000" to "Please enter amount less than 999999")) {
            other.setText(typed)
            pay.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        other.setText("1000")
        // This order is not approved, so the due amount is unchanged and the next sheet still
        // offers ₹2,500.
        var result = payWith(screen, sheet, "UPI", click = pay)
        assertEquals("₹1,000", result.text(R.id.amount_text))
        assertEquals("1000.0", order(0)["amount"].asString)
        assertEquals("MAINTENANCE", order(0)["billType"].asString)

        // A fresh sheet returns to the full amount, so paying without touching it records 2500.0
        // as the second order.
        sheet = paySheet(screen)
        PaymentCheckout.approveNextOrder()
        result = payWith(screen, sheet, "UPI", click = sheet.findViewById<View>(R.id.partial_payment_pay_button))
        assertEquals("Payment Successful", result.text(R.id.title_text))
        assertEquals("2500.0", order(1)["amount"].asString)
        TestSupport.waitFor("dues settled") { screen.window.decorView.text(R.id.total_due_text) == "No dues" }
    }

    @Test
    fun paySheetKeepsTheDueAmountOverRotation() {
        paySheet(open())
        // recreate() rebuilds the activity as a configuration change would; summary() waits again
        // for the new instance's ledger.
        val screen = summary(controller.recreate().get())
        // The sheet comes back under the same tag with the due amount it had, and paying from it
        // records 2500.0.
        val sheet = screen.supportFragmentManager.findFragmentByTag("PartialPaymentSheet")!!.requireView()
        assertEquals("Pay ₹2,500", sheet.text(R.id.tv_total_amount))
        payWith(screen, sheet, "UPI", click = sheet.findViewById<View>(R.id.partial_payment_pay_button))
        assertEquals("2500.0", order(0)["amount"].asString)
    }

    @Test
    fun onlyFullAmountWithGlobalAdvanceAndSeveralBills() {
        val app = RuntimeEnvironment.getApplication()
        // Two bills together with global advance remove the "other amount" part, leaving only the
        // full amount.
        app.getSharedPreferences("secure_storage", Context.MODE_PRIVATE).edit().putInt("number_of_bills", 2).commit()
        SecureStorage.getInstance().putBoolean(app, "is_global_advance_enabled", true)
        val sheet = paySheet(open())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.cl_amount_other).visibility)
    }

    private fun ledgerDialog(screen: MaintenanceActivity, row: Int): LedgerDetailsDialog {
        // Row 0 of the ledger is the maintenance bill and row 1 the bank receipt; clicking a row
        // adds the details dialog by tag.
        screen.findViewById<LinearLayout>(R.id.ledger_list).getChildAt(row).performClick()
        idle()
        return screen.supportFragmentManager.findFragmentByTag("LedgerDetailsDialog") as LedgerDetailsDialog
    }

    @Test
    fun ledgerBillShowsFieldsAndOpensItsPdf() {
        val screen = open()
        val dialog = ledgerDialog(screen, 0)
        val view = dialog.requireView()
        // Each expected string is read from the view id at the same position in the list that
        // follows.
        assertEquals(listOf("Maintenance Bill", "MB-2611", "01 Nov 2026", "INV-2611", "REF-2611", "Maintenance for November 2026", "₹2,500(Dr)"),
            listOf(R.id.tv_bank_receipt_title, R.id.tv_voucher_no, R.id.tv_date, R.id.tv_invoice_no, R.id.tv_refernce_no,
                R.id.tv_narration, R.id.tv_total_amount).map { view.text(it) })
        // Without the permission granted, the download click asks for READ_MEDIA_IMAGES instead of
        // writing the file.
        view.findViewById<View>(R.id.tv_download).performClick()
        idle()
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
        // The dialog's result callback is called directly with this request code. Empty arrays
        // count as a refusal, as does an explicit PERMISSION_DENIED below.
        dialog.onRequestPermissionsResult(39305, emptyArray(), IntArray(0))
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
        dialog.onRequestPermissionsResult(39305, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())

        val app = RuntimeEnvironment.getApplication()
        // Once the permission is granted, the next click goes on to build the PDF.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        view.findViewById<View>(R.id.tv_download).performClick()
        // No activity handles viewing a PDF yet, so the file is made but the screen reports it has
        // no reader.
        TestSupport.waitFor("no viewer") { ShadowToast.getTextOfLatestToast() == "PDF reader app not available" }
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        // Registers a viewer for ACTION_VIEW in the default category with type application/pdf, so
        // the view intent now resolves.
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        // Drains activities started earlier, so the next one read is the PDF view intent.
        while (shadowOf(screen).nextStartedActivity != null) continue
        view.findViewById<View>(R.id.tv_download).performClick()
        TestSupport.waitFor("pdf opened") { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("application/pdf", opened.type)
        // The intent's URI has the app's provider authority, so the viewer gets a content URI
        // rather than a file path.
        assertEquals("com.app.nobrokerhood.provider", opened.data!!.authority)
        // The file under filesDir/ledger is named from the entry's title and invoice number.
        val file = File(app.filesDir, "ledger/Maintenance_Bill_INV-2611.pdf")
        assertTrue(file.readText().startsWith("%PDF-1.4\n% Maintenance Bill MB-2611"))
    }

    @Test
    fun ledgerReceiptShowsChequeAndNoDownload() {
        val view = ledgerDialog(open(), 1).requireView()
        // For a receipt the voucher number and date rows are hidden, and the invoice row is
        // relabelled for the cheque number.
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_voucher_number).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_date).visibility)
        assertEquals("Cheque No", view.text(R.id.tv_invoice_no_label))
        assertEquals("CHQ-7781", view.text(R.id.tv_invoice_no))
        assertEquals("₹2,500(Cr)", view.text(R.id.tv_total_amount))
        // Receipts offer no download; the whole download area is gone.
        assertEquals(View.GONE, view.findViewById<View>(R.id.downloadFrameLayout).visibility)
    }

    private fun pickDate(view: View, row: Int, year: Int, month: Int, day: Int) {
        view.findViewById<View>(row).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so (2026, 9, 1) is 1 October 2026, shown as "01
        // Oct, 2026" and sent as "10/01/2026".
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun statementRequestSendsTheTwoDates() {
        val screen = open()
        screen.findViewById<Button>(R.id.statement_button).performClick()
        idle()
        val view = screen.supportFragmentManager.findFragmentByTag("STATEMENT")!!.requireView()
        view.findViewById<View>(R.id.submit_button).performClick()
        // Submitting checks the start date first and the end date next, one toast at a time.
        assertEquals("Start date is required", ShadowToast.getTextOfLatestToast())
        pickDate(view, R.id.from_row, 2026, 9, 1)
        view.findViewById<View>(R.id.submit_button).performClick()
        assertEquals("End date is required", ShadowToast.getTextOfLatestToast())
        pickDate(view, R.id.to_row, 2026, 10, 30)
        assertEquals("01 Oct, 2026", view.text(R.id.from_date_text))
        view.findViewById<View>(R.id.submit_button).performClick()
        // The statement fragment is removed after a successful submit, which marks the request as
        // sent.
        TestSupport.waitFor("back to the summary") { screen.supportFragmentManager.findFragmentByTag("STATEMENT") == null }
        val request = store().getAsJsonArray("statementRequests")[0].asJsonObject
        // The request carries society, flat, both dates as MM/dd/yyyy and the signed-in user's id.
        assertEquals(listOf("soc1", "apt101", "10/01/2026", "11/30/2026", "user1"),
            listOf("societyId", "apartmentId", "fromDate", "toDate", "userId").map { request[it].asString })
    }

    /** On a Persian device (its own digits) the request still carries the dates in ASCII digits. */
    @Test
    @Config(qualifiers = "+fa")
    fun statementRequestDatesInAsciiDigits() {
        val screen = open()
        screen.findViewById<Button>(R.id.statement_button).performClick()
        idle()
        val view = screen.supportFragmentManager.findFragmentByTag("STATEMENT")!!.requireView()
        pickDate(view, R.id.from_row, 2026, 9, 1)
        pickDate(view, R.id.to_row, 2026, 10, 30)
        view.findViewById<View>(R.id.submit_button).performClick()
        // Waits on the backend's record rather than on the fragment closing, since only the dates
        // are checked here.
        TestSupport.waitFor("request") { store().getAsJsonArray("statementRequests").size() > 0 }
        val request = store().getAsJsonArray("statementRequests")[0].asJsonObject
        assertEquals(listOf("10/01/2026", "11/30/2026"), listOf("fromDate", "toDate").map { request[it].asString })
    }

    @Test
    fun clubTransactionHistoryUpToToday() {
        // The "extra-screen" extra opens the history fragment directly over the summary.
        val screen = open("extra-screen" to "TRANSACTION_HISTORY")
        val view = screen.supportFragmentManager.findFragmentByTag("TRANSACTION_HISTORY")!!.requireView()
        assertEquals("History", view.text(R.id.tht))
        val list = view.findViewById<RecyclerView>(R.id.historyList)
        // The adapter is filled asynchronously; the wait ends when it holds exactly 2 items.
        TestSupport.waitFor("history") { list.adapter!!.itemCount == 2 }
        // The list is measured and laid out by hand so its rows are attached as children and can
        // be read through getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        // Rows run oldest first: the 2024 booking before the 2026 membership.
        assertEquals(listOf("2024-06-14   Tennis court booking   ₹300   SUCCESS", "2026-11-20   Clubhouse membership   ₹1,200   SUCCESS"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // Clicking this view removes the history fragment, which the null lookup below confirms.
        view.findViewById<View>(R.id.ha).performClick()
        idle()
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("TRANSACTION_HISTORY"))
    }

    @Test
    fun prepaidMetersWithReadingsAndPayState() {
        val screen = open("feature_name" to "RECHARGE")
        val list = screen.findViewById<LinearLayout>(R.id.prepaid_list)
        // The meter list fills asynchronously; each of the 2 meters becomes one child row.
        TestSupport.waitFor("meters") { list.childCount == 2 }
        // Depth-first, index 0 is the row itself and index 1 its first child, the TextView holding
        // the meter's details.
        val electricity = views(list.getChildAt(0))
        assertEquals("Electricity   EM-4471\nGrid 842.0 kWh · DG 12.5 kWh\nBalance ₹1,240\nLast recharge ₹2,000 on 01 Dec 2026",
            (electricity[1] as TextView).text.toString())
        assertTrue(button(list.getChildAt(0), "Recharge").isEnabled)
        button(list.getChildAt(0), "Download bill").performClick()
        // "Download bill" starts an activity whose data is the meter's bill URL.
        assertEquals("https://bills.example/EM-4471.pdf", shadowOf(screen).nextStartedActivity.dataString)
        val dg = list.getChildAt(1)
        assertEquals("DG Backup   N/A", (views(dg)[1] as TextView).text.toString())
        // For the DG meter, recharge is disabled and the row shows why, while generating a bill
        // stays enabled.
        assertFalse(button(dg, "Recharge").isEnabled)
        assertTrue(views(dg).filterIsInstance<TextView>().any { it.text.toString() == "Recharge is closed for maintenance" })
        assertTrue(button(dg, "Generate bill").isEnabled)
    }

    @Test
    fun prepaidBillsRefusedShowTheMessage() {
        // Replacing the society with soc2 makes the backend refuse the flat; its message is shown
        // as a toast and no meters are listed.
        val screen = open("feature_name" to "RECHARGE", "societyId" to "soc2")
        TestSupport.waitFor("message") { ShadowToast.getTextOfLatestToast() == "No such flat in this society" }
        assertEquals(0, screen.findViewById<LinearLayout>(R.id.prepaid_list).childCount)
    }
}
