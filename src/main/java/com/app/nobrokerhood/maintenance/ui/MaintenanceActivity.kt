/*
 * Runs a flat's maintenance payment screen. It reads the summary of dues and ledger entries from
 * the backend, lists them, and lays the requested screen on top as a fragment. Paying dues goes
 * through the partial payment sheet, then BillPaymentPresenter for the bill type and gateways,
 * then MaintenancePaymentLauncher for checkout. Prepaid meter recharges go through
 * PrepaidBillsViewModel and the same launcher. A MaintenanceSummaryRefreshEvent on EventBus
 * reloads the summary, refreshes the meters and shows a paid recharge's status. The launcher, the
 * receipt saver and the EventBus registration are set up in onCreate and released in onDestroy.
 */
package com.app.nobrokerhood.maintenance.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.payment.PrepaidBillItem
import app.payment.PrepaidBillsViewModel
import app.payment.BillPaymentPresenter
import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import contract.BillPaymentView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.models.LedgerDetails
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.models.MaintenanceSummaryResponse
import com.app.nobrokerhood.models.RechargeDetailsResponse
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentOrderResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import common.ApiRequest
import contract.FileActionView
import contract.ReceiptFileSaver
import helper.FileSaverContext
import presenter.ReceiptFileSaverImpl
import androidx.core.content.FileProvider
import java.io.File
import common.PrefKeys
import n4.AmountFormatter
import network.ApiCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import utils.AnalyticsTracker

/**
 * Maintenance payments of a flat, started with the extras `societyId`, `apartmentId` and `title`
 * (deep links add `feature_name` / `extra-screen`, `invoice_id`, `receipt_id`): the summary of dues
 * and ledger entries, with the screen that was asked for on top of it.
 */
class MaintenanceActivity : TitledActivity(), BillPaymentView, FileActionView, PartialPaymentSheet.OnAmountSelectedListener {

    var societyId: String? = null
    var apartmentId: String? = null
    private lateinit var totalDueText: TextView
    private lateinit var duesList: LinearLayout
    private lateinit var ledgerList: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.maintenance_summary, findViewById(R.id.content_frame), true)
        societyId = intent.getStringExtra("societyId")
        apartmentId = intent.getStringExtra("apartmentId")
        totalDueText = findViewById(R.id.total_due_text)
        duesList = findViewById(R.id.dues_list)
        ledgerList = findViewById(R.id.ledger_list)
        // The dialog is created here because it needs the activity as its context; showProgress
        // and hideProgress show and dismiss it.
        progressDialog = LoadingDialog(this, "Please wait...")
        // Registered in onCreate, matching the unregister in onDestroy.
        launcher.register(this)
        duesPayment.setSocietyAndApartment(societyId, apartmentId)
        findViewById<View>(R.id.pay_dues_button).setOnClickListener { openPaySheet() }
        findViewById<View>(R.id.advance_button).setOnClickListener { show(AdvancePaymentFragment(), "ADVANCE") }
        findViewById<View>(R.id.statement_button).setOnClickListener { show(StatementRequestFragment(), "STATEMENT") }
        findViewById<View>(R.id.history_button).setOnClickListener { show(TransactionHistoryFragment(), "TRANSACTION_HISTORY") }
        // The EventBus registration matches the unregister in onDestroy. After that, a partial
        // payment sheet restored by the fragment manager after recreation gets this activity as
        // its listener again, so a chosen amount still reaches onAmountSelected.
        EventBus.getDefault().register(this)
        (supportFragmentManager.findFragmentByTag("PartialPaymentSheet") as? PartialPaymentSheet)?.setListener(this)
        loadSummary()
        // This runs only on a fresh start. After recreation the fragment manager already restores
        // the screen on top, and opening it again would stack a second copy.
        if (savedInstanceState == null) openRequestedScreen()
    }

    /**
     * These initializers run when the activity is constructed, before onCreate, even though they
     * are written below it. duesPayment shares this launcher, so dues payments and recharges use
     * one checkout path.
     */
    private val launcher = MaintenancePaymentLauncher()
    private val duesPayment = BillPaymentPresenter(launcher, this)
    private lateinit var progressDialog: LoadingDialog
    /**
     * Holds the amount chosen in the sheet until showBillTypes sets it on the presenter.
     */
    private var amountToPay = 0.0

    /** Dues are paid in full or in part, as chosen in the sheet. */
    private fun openPaySheet() {
        // Cleared so that a payment started by hand is not tied to a deep-linked invoice, and
        // refreshEvent does not treat it as an instant payment.
        duesPayment.invoiceId = null
        PartialPaymentSheet(this, totalDue).apply { setListener(this@MaintenanceActivity) }
            .show(supportFragmentManager, "PartialPaymentSheet")
    }

    /** The chosen amount is paid as the society's first bill type (maintenance) through a gateway. */
    override fun onAmountSelected(amountToPay: Float, amountToAdvance: String?) {
        // The amount waits here while the bill types are fetched; the flow continues in
        // showBillTypes.
        this.amountToPay = amountToPay.toDouble()
        duesPayment.fetchBillTypes()
    }

    override fun showBillTypes(billTypeList: List<BillType>) {
        // With no bill type nothing can be paid, so the generic error shows. Otherwise the first
        // type and the amount are set before loadPaymentGateways, and the flow continues in
        // showPaymentGateways.
        if (billTypeList.isEmpty()) return showGenericError()
        duesPayment.setBillType(billTypeList[0])
        duesPayment.setAmount(amountToPay)
        duesPayment.loadPaymentGateways()
    }

    override fun showPaymentGateways(paymentModeList: List<PaymentGatewayListResponse.PaymentMode>) {
        val chooser = PrepaidBillItem(this, amountToPay.toFloat(), paymentModeList)
        // The chosen mode's name and initiate API go to the presenter, which starts the payment
        // through that mode.
        chooser.setOnPaymentModeSelectedListener { mode -> duesPayment.startPayment(mode.name, mode.initiateApi) }
        chooser.show()
    }

    override fun showProgress() = progressDialog.show()

    override fun hideProgress() = progressDialog.dismiss()

    override fun setPayEnabled(enabled: Boolean) {
    }

    override fun showMessage(message: String?) = AnalyticsTracker.getInstance().showToast(message, this)

    override fun showGenericError() = AnalyticsTracker.getInstance().showToast(getString(R.string.generic_error_api), this)

    override fun clearError() {
    }

    /** The screen a deep link asked for, over the summary. */
    private fun openRequestedScreen() {
        // feature_name ADVANCE opens the advance form. RECHARGE opens the meters and, if there is
        // an invoice_id, that transaction's status. Otherwise, an extra-screen of
        // TRANSACTION_HISTORY in any letter case opens the history and, if there is a receipt_id,
        // saves that receipt. Any other link only keeps invoice_id, which showSummary then pays.
        when (intent.getStringExtra("feature_name")) {
            "ADVANCE" -> show(AdvancePaymentFragment(), "ADVANCE")
            "RECHARGE" -> {
                showPrepaidBills()
                intent.getStringExtra("invoice_id")?.let { showRechargeStatus(it) }
            }
            else -> if ("TRANSACTION_HISTORY".equals(intent.getStringExtra("extra-screen"), true)) {
                show(TransactionHistoryFragment(), "TRANSACTION_HISTORY")
                intent.getStringExtra("receipt_id")?.let { receiptSaver.saveReceipt(it, societyId.orEmpty()) }
            } else invoiceToPay = intent.getStringExtra("invoice_id")
        }
    }

    /** A booking's bill (invoice_id outside RECHARGE and history), paid once, as the summary first reads it. */
    private var invoiceToPay: String? = null

    /** The receipt a history link names (receipt_id), fetched into the app's files and opened. */
    private val receiptSaver: ReceiptFileSaver = ReceiptFileSaverImpl(FileSaverContext(this)).also { it.attach(this) }

    override fun openPdf(file: File?) {
        // The file must lie under a path that the provider with authority <package>.provider
        // shares, or FileProvider throws. The read grant lets the viewer open the content URI.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(this, "$packageName.provider", file!!), "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // resolveActivity returns null when no installed app handles PDFs, in which case
        // startActivity would throw.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        else AnalyticsTracker.getInstance().showToast("PDF reader app not available", this)
    }

    override fun shareFile(file: File?) {
    }

    /** The flat's prepaid meters (RECHARGE): readings, balance, pay state and bill button. */
    private fun showPrepaidBills() {
        // The view model outlives the activity, while these observers are tied to it.
        // getContentIfNotHandled makes each one-shot event act once, so a message or bill link is
        // not repeated when LiveData replays it.
        val bills = prepaidBills()
        bills.getMessageLiveData().observe(this) { event ->
            event.getContentIfNotHandled()?.let { AnalyticsTracker.getInstance().showToast(it, this) }
        }
        // When a bill is generated, the view model asks for the AB codes, together with whether a
        // DG code is needed, and askAbCodes collects them.
        bills.getAbCodeRequestLiveData().observe(this) { event -> event.getContentIfNotHandled()?.let { askAbCodes(it.first, it.second) } }
        bills.getGeneratedBillLiveData().observe(this) { event ->
            event.getContentIfNotHandled()?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
        // Offers the recharge gateways in a chooser; picking one starts the order for that meter
        // and amount.
        bills.getRechargeModesLiveData().observe(this) { event ->
            event.getContentIfNotHandled()?.let { (item, amount, modes) ->
                val chooser = PrepaidBillItem(this, amount.toFloat(), modes)
                chooser.setOnPaymentModeSelectedListener { mode -> bills.initiateRecharge(societyId.orEmpty(), apartmentId.orEmpty(), item, amount, mode) }
                chooser.show()
            }
        }
        bills.getRechargeOrderLiveData().observe(this) { event ->
            event.getContentIfNotHandled()?.let { (order, amount) ->
                rechargeOrder = order.data
                // The response type picks the checkout; any other type starts nothing.
                when (order) {
                    is UpiPaymentInitiateResponse -> launcher.launchUpi(order, amount)
                    is ChecksumResponse -> launcher.launchPaytm(order)
                    is RazorPayInitiateResponse -> launcher.launchRazorpay(order, false)
                }
            }
        }
        bills.getBillsLiveData().observe(this) { state ->
            val list = findViewById<LinearLayout>(R.id.prepaid_list)
            list.removeAllViews()
            findViewById<View>(R.id.prepaid_title).visibility = View.VISIBLE
            // The rows are rebuilt on each new state, and meters with showNoButton set get no row.
            state.billsStateList.filter { !it.showNoButton }.forEach { list.addView(meterRow(it)) }
        }
        bills.fetchPrepaidBills(societyId, apartmentId)
    }

    /** The recharge order sent to the checkout last; once it is paid, its status shows. */
    private var rechargeOrder: PaymentOrderResponse.Order? = null

    /**
     * The status of the recharge paid in a transaction (RECHARGE with invoice_id): payment, recharge state, token, receipt;
     * with [paidAmount], as the payment just made is processed.
     */
    private fun showRechargeStatus(transactionId: String, paidAmount: String? = null) {
        val params = hashMapOf("transactionId" to transactionId, "apartmentId" to apartmentId.orEmpty())
        ApiRequest(PrefKeys.RECHARGE_DETAILS_URL, params, Request.Method.GET, object : ApiCallback<RechargeDetailsResponse> {
            override fun onSuccess(response: RechargeDetailsResponse?) {
                val details = response?.data
                // The answer can arrive after the activity is gone; in that case nothing is shown.
                if (isDestroyed) return
                if (response?.sts != 1 || details == null) return showGenericError()
                // A non-null paidAmount marks a payment just made, as opposed to a status opened
                // from a deep link.
                show(RechargePaymentStatusFragment.newInstance(details, details.receipt, paidAmount != null, paidAmount, true, false), "RECHARGE")
            }

            override fun onError(error: VolleyError?) {
                if (!isDestroyed) showGenericError()
            }
        }, RechargeDetailsResponse::class.java).execute()
    }

    private fun meterRow(item: PrepaidBillItem): View {
        val meter = LinearLayout(this)
        meter.orientation = LinearLayout.VERTICAL
        // The text lines build up from the item's flags. For example, a meter with the power
        // source and balance shown but no last recharge gives three lines: name, readings and
        // balance.
        val lines = mutableListOf("${item.displayName}   ${item.electricityBillName.orEmpty()}")
        if (item.showPowerSource) lines.add(getString(R.string.meter_readings, item.gridReading, item.dgReading))
        if (item.showCurrentBalanceCheck) lines.add(getString(R.string.meter_balance, item.currentBalance))
        if (item.lastRechargeCheck) lines.add(getString(R.string.meter_last_recharge, item.lastRecharge, item.lastRechargeDate))
        if (item.infoMsg.isNotEmpty()) lines.add(item.infoMsg)
        meter.addView(row(lines.joinToString("\n")))
        meter.addView(Button(this).apply {
            text = getString(R.string.recharge)
            // The Recharge button is always added, but it is enabled only as the item says.
            isEnabled = item.isPayButtonEnabled
            setOnClickListener { askRechargeAmount(item) }
        })
        if (item.payButtonStatusMsg.isNotEmpty()) meter.addView(row(item.payButtonStatusMsg))
        if (item.showBillButton) meter.addView(Button(this).apply {
            text = item.billButtonName
            val url = item.electricityBillUrl
            // The bill button either generates a bill or, when it cannot, opens the existing bill
            // URL; with neither option it is disabled.
            isEnabled = item.showGenerateBillButton || url != null
            setOnClickListener {
                if (item.showGenerateBillButton) prepaidBills().checkAbConfig(societyId.orEmpty(), apartmentId.orEmpty(), item)
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        })
        return meter
    }

    /**
     * Each call returns the same activity-scoped instance, so the buttons, dialogs and observers
     * share one state.
     */
    private fun prepaidBills() = ViewModelProvider(this).get(PrepaidBillsViewModel::class.java)

    /** Recharge: the amount to pay for the meter (and its AB code where the meter shows it on the payment page), then the gateway. */
    private fun askRechargeAmount(item: PrepaidBillItem) {
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val amount = EditText(this).apply {
            setHint(R.string.amount)
            // Only digits can be typed, so the amount is a whole number.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
        }
        val abCode = EditText(this).apply { setHint(R.string.ab_code) }
        // The AB code field is shown and sent only when the meter's flag is the string "1";
        // otherwise null is passed.
        val withAbCode = item.showAbCodeOnPaymentPage == "1"
        form.addView(amount)
        if (withAbCode) form.addView(abCode)
        AlertDialog.Builder(this).setTitle(item.displayName).setView(form)
            .setPositiveButton(R.string.recharge) { _, _ ->
                prepaidBills().loadRechargeGateways(societyId.orEmpty(), apartmentId.orEmpty(), item, amount.text.toString().trim(),
                    if (withAbCode) abCode.text.toString().trim() else null)
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Generate bill: asks for the meter's AB code (and its DG code when the meter takes one), then generates from them. */
    private fun askAbCodes(item: PrepaidBillItem, withDgCode: Boolean) {
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val abCode = EditText(this).apply { setHint(R.string.ab_code) }
        val dgCode = EditText(this).apply { setHint(R.string.dg_ab_code) }
        form.addView(abCode)
        // The DG code field is shown and sent only when withDgCode is true; otherwise null is
        // passed.
        if (withDgCode) form.addView(dgCode)
        AlertDialog.Builder(this).setTitle(item.displayName).setView(form)
            .setPositiveButton(R.string.generate_bill) { _, _ ->
                prepaidBills().generateBill(societyId.orEmpty(), apartmentId.orEmpty(), item, abCode.text.toString().trim(),
                    if (withDgCode) dgCode.text.toString().trim() else null)
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Shows a maintenance screen over the summary; back returns to the summary. */
    fun show(fragment: Fragment, tag: String) {
        // replace removes any screen already on top, but each call adds a back-stack entry, so
        // Back undoes the calls one at a time.
        supportFragmentManager.beginTransaction().replace(R.id.maintenance_container, fragment, tag)
            .addToBackStack(tag).commit()
    }

    override fun onDestroy() {
        // Releases what onCreate registered, so that no callback reaches a destroyed activity. The
        // dialog is dismissed so its window is not leaked.
        launcher.unregister()
        receiptSaver.release()
        if (progressDialog.isShowing) progressDialog.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A payment or request changed the flat's dues: the summary is read again; a paid recharge shows its status. */
    @Subscribe
    fun refreshEvent(event: MaintenanceSummaryRefreshEvent?) {
        // An instant payment (a class booking's bill) returns to its page once paid.
        if (duesPayment.invoiceId != null && intent.getBooleanExtra("is_instant_payment", false)) {
            setResult(RESULT_OK)
            return finish()
        }
        loadSummary()
        // The meters are fetched again only when the prepaid section has been shown, which is
        // judged by its title's visibility.
        if (findViewById<View>(R.id.prepaid_title).visibility == View.VISIBLE) prepaidBills().fetchPrepaidBills(societyId, apartmentId)
        // Only an event for the last recharge order shows that order's status, with the order's
        // amount as the paid amount; any other event just refreshes.
        rechargeOrder?.takeIf { it.orderId == event?.orderId }?.let { showRechargeStatus(it.orderId, it.amount) }
    }

    fun loadSummary() {
        val params = hashMapOf("societyId" to societyId.orEmpty(), "apartmentId" to apartmentId.orEmpty())
        ApiRequest(PrefKeys.MAINTENANCE_SUMMARY_URL, params, Request.Method.GET,
            object : ApiCallback<MaintenanceSummaryResponse> {
                override fun onSuccess(response: MaintenanceSummaryResponse?) {
                    val data = response?.data
                    // This check comes before any view is touched. A failed answer shows the
                    // backend's msg, or the generic retry text.
                    if (isDestroyed) return
                    if (response == null || response.sts != 1 || data == null) {
                        AnalyticsTracker.getInstance().showToast(response?.msg ?: getString(R.string.request_failed_try_again), this@MaintenanceActivity)
                        return
                    }
                    showSummary(data)
                }

                override fun onError(error: VolleyError?) {
                    if (!isDestroyed) AnalyticsTracker.getInstance().showToast(getString(R.string.request_failed_try_again), this@MaintenanceActivity)
                }
            }, MaintenanceSummaryResponse::class.java).execute()
    }

    private fun showSummary(data: MaintenanceSummaryResponse.Data) {
        // Stored for the partial payment sheet, which opens with this amount.
        totalDue = data.totalDue
        totalDueText.text = if (data.totalDue > 0) getString(R.string.total_due, AmountFormatter.format(data.totalDue, true))
        else getString(R.string.no_dues)
        duesList.removeAllViews()
        data.dues.orEmpty().forEach { due ->
            duesList.addView(row("${due.month}   ${AmountFormatter.format(due.amount, true)}   ${due.status}"))
        }
        // A deep-linked invoice is paid automatically only when it is among the dues and is not
        // PAID. For example, an invoice_id of an unpaid due of 500 starts a payment of 500 tied to
        // that invoice.
        data.dues.orEmpty().find { it.id == invoiceToPay && it.status != "PAID" }?.let {
            duesPayment.invoiceId = it.id
            onAmountSelected(it.amount, null)
        }
        // Cleared after the first summary, so later reloads caused by refresh events never start
        // that payment again.
        invoiceToPay = null
        ledgerList.removeAllViews()
        data.ledger.orEmpty().forEach { entry -> ledgerList.addView(ledgerRow(entry)) }
    }

    /** What the flat owes now, as last read. */
    var totalDue = 0f
        /**
         * Only showSummary writes this value.
         */
        private set

    private fun ledgerRow(entry: LedgerDetails): View {
        // A dc of "C" in any letter case marks a credit, and anything else is a debit. An amount
        // that cannot be parsed shows as 0; for example, "1200" with dc "c" reads as the formatted
        // 1200 followed by " (Cr)".
        val credit = entry.dc.equals("C", ignoreCase = true)
        val amount = AmountFormatter.format(entry.amount?.toFloatOrNull() ?: 0f, true) + if (credit) " (Cr)" else " (Dr)"
        return row("${entry.tran_date}   ${entry.voucher_name}   $amount").apply {
            setOnClickListener { LedgerDetailsDialog.newInstance(entry).show(supportFragmentManager, "LedgerDetailsDialog") }
        }
    }

    private fun row(text: String): TextView = TextView(this).apply {
        this.text = text
        setPadding(0, 12, 0, 12)
        setTextColor(getColor(R.color.black))
    }
}
