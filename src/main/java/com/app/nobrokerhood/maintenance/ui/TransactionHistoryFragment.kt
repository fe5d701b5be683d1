/*
 * Loads the apartment's club transaction history in one GET when the view is created and hands the
 * list to a TransactionHistoryAdapter, with a back button that returns through the activity. The
 * recycler view gets its adapter and layout manager before the request starts, so the reply lands
 * in a list that is already wired. A failed request changes nothing on screen.
 */
package com.app.nobrokerhood.maintenance.ui

import adapters.TransactionHistoryAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.ClubTransactionHistoryResponse
import network.ApiCallback
import common.ApiRequest
import common.PrefKeys
import utils.AnalyticsTracker
import utils.AppHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class TransactionHistoryFragment : Fragment(), ApiCallback<ClubTransactionHistoryResponse>, View.OnClickListener {

    /**
     * Created with the fragment and kept for its lifetime, so the data set by onSuccess stays in
     * this one adapter.
     */
    private var adapter = TransactionHistoryAdapter()

    private var titleText: TextView? = null
    private var backButton: ImageView? = null
    private var historyList: RecyclerView? = null
    lateinit var rootView: View

    private fun setupRecyclerView() {
        historyList?.adapter = adapter
        historyList?.layoutManager = LinearLayoutManager(context)
    }

    private fun loadTransactions() {
        val params = HashMap<String, String>()
        params["apartmentId"] = AnalyticsTracker.getInstance().currentApartment.id
        params["societyId"] = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance())
        // A wide range up to today and a single page of up to 1000 entries. Anything beyond that
        // page is never fetched.
        params["fromDate"] = "01/01/1999"
        params["toDate"] = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(Date())
        params["page"] = "1"
        params["size"] = "1000"
        val request = ApiRequest(
            AppHelper.buildUrl(PrefKeys.CLUB_TRANSACTION_HISTORY, params),
            params,
            Request.Method.GET,
            this,
            ClubTransactionHistoryResponse::class.java
        )
        // Unlike the statement request, execute gets no loading message or fragment manager here.
        request.execute()
    }

    override fun onClick(v: View?) {
        // Only the back button is registered, but the id check still keeps any other view from
        // going back.
        if (v?.id == backButton?.id) {
            (activity as MaintenanceActivity).onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false)
        return rootView
    }

    /**
     * Failures are ignored, with no toast and no change to the list.
     */
    override fun onError(e: VolleyError?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText = view.findViewById(R.id.tht)
        backButton = view.findViewById(R.id.ha)
        historyList = view.findViewById(R.id.historyList)
        backButton?.setOnClickListener(this)
        titleText?.text = "History"
        setupRecyclerView()
        loadTransactions()
    }

    /**
     * A status of 1 replaces the adapter's data; otherwise the server message is shown as a toast
     * against the application context, and a null reply or an empty message shows nothing.
     */
    override fun onSuccess(response: ClubTransactionHistoryResponse?) {
        if (response != null && response.sts == 1) {
            adapter.setData(response.data)
        } else if (!response?.msg.isNullOrEmpty()) {
            AnalyticsTracker.getInstance().showToast(response?.msg, DoorAppController.getInstance())
        }
    }
}
