/*
 * Fetches the society's directory tiles and shows them in a two-column grid. The adapter starts
 * empty and is filled only when the GET request succeeds with data, so a failed or empty response
 * leaves the grid blank and only logs the error. A tap either opens the tile's URL in the in-app
 * web screen or starts one of two known native screens.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.DirectoryAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.DirectoryItem
import com.app.nobrokerhood.models.DirectoryItemsResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/** The DIRECTORY tile's screen: the society's directory tiles; each opens its page or its in-app screen. */
class ActivityDynamicDirectory : TitledActivity(), DirectoryAdapter.DirectoryActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grid = addList()
        grid.layoutManager = GridLayoutManager(this, 2)
        // An empty list at first, since the tiles arrive later through setItems; the activity is
        // both the context and the tap listener.
        val adapter = DirectoryAdapter(this, emptyList(), this)
        grid.adapter = adapter
        // The society id comes from the tracker's stored user.
        val params = hashMapOf("societyId" to AnalyticsTracker.getInstance().getSocietyId(this))
        ApiRequest(PrefKeys.DIRECTORY_TILES_URL, params, Request.Method.GET, object : ApiCallback<DirectoryItemsResponse> {
            override fun onSuccess(response: DirectoryItemsResponse?) {
                response?.data?.let { adapter.setItems(it) }
            }

            override fun onError(error: VolleyError?) {
                AppLog.e(error ?: Exception("no directory"))
            }
        }, DirectoryItemsResponse::class.java).execute()
    }

    override fun openUrl(directoryItem: DirectoryItem) {
        HybridGenericActivity.start(this, directoryItem.url)
    }

    override fun openInApp(directoryItem: DirectoryItem) {
        // Only these two screen names map to an activity; any other value returns before
        // startActivity, so tapping such a tile does nothing.
        val target = when (directoryItem.screen) {
            "RESIDENT_DIRECTORY" -> ResidentDirectoryActivity::class.java
            "RESIDENTS_BY_BLOCK" -> ResidentByBlockActivity::class.java
            else -> return
        }
        // The title and block go on as extras for the target screen.
        startActivity(Intent(this, target).putExtra("title", directoryItem.title).putExtra("block", directoryItem.block))
    }
}
