package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.CourierListResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The flat's visitors. Its courier tab (`tab` "3", the VISITOR_COURIER deep link) lists the flat's
 * deliveries from the backend; a tap opens their details.
 */
class VisitorsActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra("tab") == COURIER_TAB) loadCouriers()
    }

    private fun loadCouriers() {
        val tracker = AnalyticsTracker.getInstance()
        val params = hashMapOf("userId" to tracker.getUserId(this), "apartmentId" to tracker.currentApartment?.id)
        ApiRequest(PrefKeys.COURIER_LIST_URL, params, Request.Method.GET, object : ApiCallback<CourierListResponse> {
            override fun onSuccess(response: CourierListResponse) = showCouriers(response.data ?: emptyList())

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, CourierListResponse::class.java).execute()
    }

    private fun showCouriers(couriers: List<CourierData>) {
        val list = ListView(this)
        list.id = R.id.courier_list
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, couriers.map {
            "${it.companyName} · ${AnalyticsTracker.getInstance().formatDate(it.collectedOn)} · ${it.status}"
        })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, CourierDetailsActivity::class.java).putExtra("courierData", couriers[position]))
        }
        findViewById<FrameLayout>(R.id.content_frame).addView(list)
    }

    companion object {
        const val COURIER_TAB = "3"
    }
}
