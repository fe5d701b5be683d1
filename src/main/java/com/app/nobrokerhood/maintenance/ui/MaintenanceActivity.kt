package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.models.LedgerDetails
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.models.MaintenanceSummaryResponse
import common.ApiRequest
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
class MaintenanceActivity : TitledActivity() {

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
        EventBus.getDefault().register(this)
        loadSummary()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A payment or request changed the flat's dues: the summary is read again. */
    @Subscribe
    fun refreshEvent(event: MaintenanceSummaryRefreshEvent?) {
        loadSummary()
    }

    fun loadSummary() {
        val params = hashMapOf("societyId" to societyId.orEmpty(), "apartmentId" to apartmentId.orEmpty())
        ApiRequest(PrefKeys.MAINTENANCE_SUMMARY_URL, params, Request.Method.GET,
            object : ApiCallback<MaintenanceSummaryResponse> {
                override fun onSuccess(response: MaintenanceSummaryResponse?) {
                    val data = response?.data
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
        totalDue = data.totalDue
        totalDueText.text = if (data.totalDue > 0) getString(R.string.total_due, AmountFormatter.format(data.totalDue, true))
        else getString(R.string.no_dues)
        duesList.removeAllViews()
        data.dues.orEmpty().forEach { due ->
            duesList.addView(row("${due.month}   ${AmountFormatter.format(due.amount, true)}   ${due.status}"))
        }
        ledgerList.removeAllViews()
        data.ledger.orEmpty().forEach { entry -> ledgerList.addView(ledgerRow(entry)) }
    }

    /** What the flat owes now, as last read. */
    var totalDue = 0f
        private set

    private fun ledgerRow(entry: LedgerDetails): View {
        val credit = entry.dc.equals("C", ignoreCase = true)
        val amount = AmountFormatter.format(entry.amount?.toFloatOrNull() ?: 0f, true) + if (credit) " (Cr)" else " (Dr)"
        return row("${entry.tran_date}   ${entry.voucher_name}   $amount")
    }

    private fun row(text: String): TextView = TextView(this).apply {
        this.text = text
        setPadding(0, 12, 0, 12)
        setTextColor(getColor(R.color.black))
    }
}
