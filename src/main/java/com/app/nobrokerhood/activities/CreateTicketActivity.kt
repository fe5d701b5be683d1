/*
 * Builds one tappable text view in the content frame, loads the society's issue areas, and lets
 * the user pick an area in the picker screen, which answers through an activity result. The view
 * stays disabled until the area request answers, whether it succeeds or fails. A returned area's
 * name replaces the placeholder text. The list is held here and handed to the picker as a copy.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.IssueArea
import com.app.nobrokerhood.models.IssueAreaListResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * A new complaint ticket (CREATE_TICKET deep link). The area it is about is picked in
 * [issueAreaActivity] from the society's issue areas, and shown once chosen.
 */
class CreateTicketActivity : TitledActivity() {

    /**
     * Filled by loadIssueAreas, which appends to the list and never clears it.
     */
    private val issueAreas = ArrayList<IssueArea>()
    private lateinit var areaView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        areaView = TextView(this)
        areaView.id = R.id.selected_area
        areaView.setText(R.string.select_area)
        areaView.setPadding(48, 48, 48, 48)
        // Taps are blocked until the area request answers, so the picker cannot open before the
        // load finishes.
        areaView.isEnabled = false
        areaView.setOnClickListener { pickArea() }
        findViewById<FrameLayout>(R.id.content_frame).addView(areaView)
        loadIssueAreas()
    }

    private fun loadIssueAreas() {
        val params = hashMapOf("societyId" to AnalyticsTracker.getInstance().getSocietyId(this))
        ApiRequest(PrefKeys.ISSUE_AREAS_URL, params, Request.Method.GET, object : ApiCallback<IssueAreaListResponse> {
            override fun onSuccess(response: IssueAreaListResponse) {
                // A null data list adds nothing, yet the picker is still enabled.
                issueAreas.addAll(response.data ?: emptyList())
                areaView.isEnabled = true
            }

            override fun onError(error: VolleyError) {
                AppLog.e(error)
                // The view is enabled on error too, so the picker then opens with whatever has
                // loaded, which may be an empty list.
                areaView.isEnabled = true
            }
        }, IssueAreaListResponse::class.java).execute()
    }

    private fun pickArea() {
        // The ArrayList constructor copies the list, so the extra holds the areas as they were at
        // the moment of the tap.
        val intent = Intent(this, issueAreaActivity::class.java).putParcelableArrayListExtra("issue_area_list", ArrayList(issueAreas))
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_AREA)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled pick are ignored; if the data is null or has no
        // area, the placeholder text stays.
        if (requestCode != REQUEST_AREA || resultCode != RESULT_OK) return
        @Suppress("DEPRECATION")
        data?.getParcelableExtra<IssueArea>("selected_area_location")?.let { areaView.text = it.name }
    }

    companion object {
        /**
         * The request code that onActivityResult matches to tell the picker's answer apart.
         */
        const val REQUEST_AREA = 301
    }
}
