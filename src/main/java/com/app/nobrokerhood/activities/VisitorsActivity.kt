/*
 * Shows one of two lists for the current flat, chosen once in onCreate by the `tab` extra. The
 * messages list is bound to its adapter at once and is then filled in place when the backend
 * answers. The courier list is built and added only after its response arrives. Both loads only
 * log failures, and the screen then stays empty. The call-permission result for code 2204 is
 * routed back to the messages adapter.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import app.adapter.MessageListAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.CourierListResponse
import com.app.nobrokerhood.models.MessageListModel
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import storage.SecureStorage
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The flat's visitors (VISITORS tile, visitor deep links): the visitor messages from the backend, with
 * call-back. Its courier tab (`tab` "3", the VISITOR_COURIER deep link) lists the flat's deliveries
 * instead; a tap opens their details.
 */
class VisitorsActivity : TitledActivity() {

    /**
     * The adapter holds this same list, so clearing and refilling it, then notifying, updates the
     * rows without a new adapter.
     */
    private val messages = ArrayList<MessageListModel.Message>()
    private val adapter = MessageListAdapter(messages, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("tab") == COURIER_TAB) loadCouriers() else loadMessages()
    }

    private fun loadMessages() {
        addList(R.id.message_list).adapter = adapter
        // Without a current flat the id is sent as an empty string.
        val params = hashMapOf("apartmentId" to AnalyticsTracker.getInstance().currentApartment?.id.orEmpty())
        ApiRequest(PrefKeys.VISITOR_MESSAGES_URL, params, Request.Method.GET, object : ApiCallback<MessageListModel> {
            override fun onSuccess(response: MessageListModel) {
                messages.clear()
                messages.addAll(response.data ?: emptyList())
                adapter.notifyDataSetChanged()
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, MessageListModel::class.java).execute()
    }

    /** The call permission asked for by the messages' call button (2204): call, or remember the refusal. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to the superclass.
        if (requestCode != 2204) return
        // An empty result, as when the dialog is dismissed, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.callPhone()
        } else {
            // A refusal is stored as the flag "permission_call" set to true.
            SecureStorage.getInstance().putBoolean(this, "permission_call", true)
        }
    }

    private fun loadCouriers() {
        val tracker = AnalyticsTracker.getInstance()
        // Unlike the messages request, a missing flat id is passed here as null.
        val params = hashMapOf("userId" to tracker.getUserId(this), "apartmentId" to tracker.currentApartment?.id)
        ApiRequest(PrefKeys.COURIER_LIST_URL, params, Request.Method.GET, object : ApiCallback<CourierListResponse> {
            override fun onSuccess(response: CourierListResponse) = showCouriers(response.data ?: emptyList())

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, CourierListResponse::class.java).execute()
    }

    /**
     * The rows and the click handler share `couriers`, so a tapped position indexes the same
     * delivery the row shows.
     */
    private fun showCouriers(couriers: List<CourierData>) {
        val list = ListView(this)
        list.id = R.id.courier_list
        // Each row reads as company, formatted collection date and status, joined by " · ".
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, couriers.map {
            "${it.companyName} · ${AnalyticsTracker.getInstance().formatDate(it.collectedOn)} · ${it.status}"
        })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, CourierDetailsActivity::class.java).putExtra("courierData", couriers[position]))
        }
        findViewById<FrameLayout>(R.id.content_frame).addView(list)
    }

    companion object {
        /**
         * Compared with the `tab` extra in onCreate.
         */
        const val COURIER_TAB = "3"
    }
}
