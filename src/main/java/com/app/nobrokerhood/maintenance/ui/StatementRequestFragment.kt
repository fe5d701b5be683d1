/*
 * Lets the user pick a start date and an end date for a statement, then posts them as a statement
 * request. Each row click opens a date picker, and the chosen date comes back through
 * DateSelectedListener in two forms: a display string for the row label and an English MM/dd/yyyy
 * string kept in fromDate or toDate. The labels also hold state: while either one still reads
 * "Pick a date", submit only shows a toast naming the missing date. The fragment is its own
 * ApiCallback, so the reply arrives in onSuccess or onError; on success every RefreshableFragment
 * in the same manager is refreshed and the activity goes back.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity
import com.app.nobrokerhood.fragments.DatePickerFragment
import com.app.nobrokerhood.models.Response
import network.ApiCallback
import common.ApiRequest
import common.PrefKeys
import utils.AnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class StatementRequestFragment : Fragment(), View.OnClickListener, ApiCallback<Response> {

    private var fromRow: View? = null
    private var toRow: View? = null
    private var submitButton: View? = null
    private var fromDateText: TextView? = null
    private var toDateText: TextView? = null
    /**
     * These are the request-format dates sent by submitStatementRequest, and each stays empty
     * until its picker delivers a date.
     */
    private var fromDate: String = ""
    private var toDate: String = ""

    private var titleText: TextView? = null
    private var backButton: ImageView? = null
    private var progressContainer: RelativeLayout? = null
    private lateinit var rootView: View
    private var fromIcon: ImageView? = null
    private var toIcon: ImageView? = null
    private var submitLabel: TextView? = null

    /**
     * Builds an ordered map of society, apartment and both dates, lets the tracker add its default
     * params, then posts it with a "Loading.." message on the parent fragment manager.
     */
    private fun submitStatementRequest() {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["societyId"] = AnalyticsTracker.getInstance().getSocietyId(activity)
        params["apartmentId"] = AnalyticsTracker.getInstance().currentApartment.id
        params["fromDate"] = fromDate
        params["toDate"] = toDate
        AnalyticsTracker.getInstance().addDefaultParams(params)
        ApiRequest(PrefKeys.STATEMENT_REQUEST, params, Request.Method.POST, this, Response::class.java)
            .execute("Loading..", parentFragmentManager)
    }

    /**
     * Marks the end-date row as chosen by giving it the selected background and tinting its icon
     * and label; highlightFromRow does the same for the start row.
     */
    private fun highlightToRow() {
        toRow?.let { row ->
            row.background = resources.getDrawable(R.drawable.statement_row_selected)
        }
        toIcon?.setColorFilter(resources.getColor(R.color.statement_selected))
        toDateText?.setTextColor(resources.getColor(R.color.statement_selected))
    }

    private fun highlightFromRow() {
        fromRow?.let { row ->
            row.background = resources.getDrawable(R.drawable.statement_row_selected)
        }
        fromIcon?.setColorFilter(resources.getColor(R.color.statement_selected))
        fromDateText?.setTextColor(resources.getColor(R.color.statement_selected))
    }

    private fun showDatePicker(callback: DateSelectedListener) {
        val datePicker = DatePickerFragment()
        // Both bounds are epoch milliseconds, running from just after the epoch to the moment the
        // picker opens, so later days fall outside the range.
        datePicker.minDate = 1L
        datePicker.maxDate = Date().time

        datePicker.setDatePickerInterface { day, month, year ->
            formatAndDeliverDate(callback, day, month, year)
        }
        (context as BaseActivity).let {
            datePicker.show(it.supportFragmentManager, "DatePickerFragment")
        }
    }

    private fun formatAndDeliverDate(callback: DateSelectedListener, day: Int, month: Int, year: Int) {
        val cal = Calendar.getInstance()
        // Calendar months start at zero, so month 0 is January; the hour and minute keep the
        // current time, which neither format prints.
        cal.set(year, month, day)

        // The display uses the default locale, so the month name follows the device; the request
        // is in English, so its digits and calendar do not. For example, day 5 and month 0 give
        // "05 Jan, yyyy" for display and "01/05/yyyy" for the request.
        val displayFormat = SimpleDateFormat("dd MMM, yyyy")
        val requestFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)

        val displayDate = displayFormat.format(cal.time)
        val requestDate = requestFormat.format(cal.time)

        callback.onDateSelected(displayDate, requestDate)
    }

    /**
     * Only restyles the submit label once both dates are set; onClick runs isDateMissing again on
     * its own, so this style never gates submission.
     */
    private fun enableButton() {
        if (isDateMissing()) {
            return
        }
        submitLabel?.background = resources.getDrawable(R.drawable.statement_submit_enabled)
        submitLabel?.setTextColor(resources.getColor(R.color.row_background))
    }

    // The date labels keep the "Pick a date" placeholder until a date is chosen
    private fun isDateMissing(): Boolean {
        val fromText = fromDateText?.text
        val toText = toDateText?.text
        return fromText == "Pick a date" || toText == "Pick a date"
    }

    /**
     * Dispatches on view id against the four views registered in onViewCreated; a click from any
     * other view does nothing.
     */
    override fun onClick(v: View?) {
        v?.let { view ->
            if (view.id == fromRow?.id) {
                // Each row gets its own listener, so a picked date reaches only the label and
                // field of the row that was tapped.
                showDatePicker(object : DateSelectedListener {
                    override fun onDateSelected(displayDate: String?, requestDate: String) {
                        fromDateText?.text = displayDate
                        fromDate = requestDate
                        highlightFromRow()
                        enableButton()
                    }
                })
            } else if (view.id == toRow?.id) {
                showDatePicker(object : DateSelectedListener {
                    override fun onDateSelected(displayDate: String?, requestDate: String) {
                        toDateText?.text = displayDate
                        toDate = requestDate
                        highlightToRow()
                        enableButton()
                    }
                })
            } else if (view.id == submitButton?.id) {
                if (!isDateMissing()) {
                    submitStatementRequest()
                } else if (fromDateText?.text == "Pick a date") {
                    AnalyticsTracker.getInstance().showToast("Start date is required", activity)
                } else {
                    AnalyticsTracker.getInstance().showToast("End date is required", activity)
                }
            } else if (view.id == backButton?.id) {
                (activity as MaintenanceActivity).onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_statement_request, container, false)
        return rootView
    }

    /**
     * Any VolleyError gets a generic toast and the screen stays open, so the request can be sent
     * again.
     */
    override fun onError(e: VolleyError?) {
        AnalyticsTracker.getInstance().showToast(resources.getString(R.string.something_went_wrong), activity)
    }

    /**
     * Looks up the views and registers this fragment as the click listener for both rows, the
     * submit button and the back button; onClick tells them apart by id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText = view.findViewById(R.id.tht)
        backButton = view.findViewById(R.id.ha)
        progressContainer = view.findViewById(R.id.doorHarmLoader)
        fromRow = view.findViewById(R.id.from_row)
        toRow = view.findViewById(R.id.to_row)
        submitButton = view.findViewById(R.id.submit_button)
        fromDateText = view.findViewById(R.id.from_date_text)
        toDateText = view.findViewById(R.id.to_date_text)
        fromIcon = view.findViewById(R.id.from_icon)
        submitLabel = view.findViewById(R.id.submitTxt)
        toIcon = view.findViewById(R.id.to_icon)

        fromRow?.setOnClickListener(this)
        toRow?.setOnClickListener(this)
        submitButton?.setOnClickListener(this)
        titleText?.text = "Statement Request"
        progressContainer?.visibility = View.GONE
        backButton?.setOnClickListener(this)
    }

    fun getToDateText(): TextView? = toDateText

    fun getFromDateText(): TextView? = fromDateText

    /**
     * A status of 1 means success; any other status shows the server message, or the generic error
     * when the reply or its message is null or empty.
     */
    override fun onSuccess(response: Response?) {
        if (response == null || response.sts != 1) {
            if (response == null || response.msg.isNullOrEmpty()) {
                AnalyticsTracker.getInstance().showToast(resources.getString(R.string.something_went_wrong), activity)
                return
            }
            AnalyticsTracker.getInstance().showToast(response.msg, activity)
            return
        }
        // Before going back, each fragment in this manager that implements RefreshableFragment is
        // refreshed.
        fragmentManager!!.fragments.forEach { fragment ->
            if (fragment is RefreshableFragment) {
                fragment.refresh()
            }
        }
        (activity as MaintenanceActivity).onBackPressed()
    }

    /**
     * Receives both forms of one picked date: the display form for the label and the request form
     * for the API field.
     */
    interface DateSelectedListener {
        fun onDateSelected(displayDate: String?, requestDate: String)
    }
}
