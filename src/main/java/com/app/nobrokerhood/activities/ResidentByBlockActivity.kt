/*
 * Loads the user's notification settings first through ResidentDirectoryActivity's helper, then
 * the block's floors, passing the settings, which may be null, into the adapter. The floors are
 * flattened into one list: a header for each floor, then each apartment followed by its residents.
 * The adapter loads from its database before it is attached, and then refreshBlockLists reloads
 * its user lists and redraws it. Placing a call first checks the microphone permission and
 * CometUtils' initialisation.
 */
package com.app.nobrokerhood.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ResidentListAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ResidentByBlockHeader
import com.app.nobrokerhood.models.ResidentByBlockResponse
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings
import com.cometchat_v.utils.CometUtils
import common.ApiRequest
import common.PrefKeys
import interfaces.ListItem
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/** The floors, flats and residents of one block (extra `block`), with call, chat and block. */
class ResidentByBlockActivity : TitledActivity(), ResidentListAdapter.ResidentActionListener {

    /**
     * Set in onCreate, before the settings and block requests start.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = addList()
        ResidentDirectoryActivity.loadNotificationSettings(this) { settings -> loadBlock(settings) }
    }

    private fun loadBlock(settings: NotificationSettings?) {
        val params = hashMapOf(
            "societyId" to AnalyticsTracker.getInstance().getSocietyId(this),
            "block" to intent.getStringExtra("block")
        )
        ApiRequest(PrefKeys.RESIDENTS_BY_BLOCK_URL, params, Request.Method.GET, object : ApiCallback<ResidentByBlockResponse> {
            override fun onSuccess(response: ResidentByBlockResponse?) {
                // A null response or null data leaves the screen without a list.
                val floors = response?.data ?: return
                val items = ArrayList<ListItem>()
                for (floor in floors) {
                    // For example, floor 1 with flat A (two residents) and flat B (none) gives:
                    // header 1, A, resident, resident, B.
                    items.add(ResidentByBlockHeader(floor.floorNumber))
                    for (apartment in floor.apartments.orEmpty()) {
                        items.add(apartment)
                        items.addAll(apartment.residents.orEmpty())
                    }
                }
                val adapter = ResidentListAdapter(items, this@ResidentByBlockActivity, settings, this@ResidentByBlockActivity)
                // Called before the adapter is attached to the view.
                adapter.loadFromDatabase()
                recyclerView.adapter = adapter
                // refreshBlockLists runs its callback once per fetch, so the lists are reloaded
                // and redrawn twice.
                ResidentDirectoryActivity.refreshBlockLists { adapter.loadUserLists(); adapter.notifyDataSetChanged() }
            }

            override fun onError(error: VolleyError?) {
                // A null error is logged as a plain Exception.
                AppLog.e(error ?: Exception("no block"))
            }
        }, ResidentByBlockResponse::class.java).execute()
    }

    fun isAudioPermissionMissing(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

    /** The menu's call: calls the resident once the microphone may be used. */
    override fun onCallResident(name: String?, personId: String?, photo: String?, apartmentName: String?) {
        if (isAudioPermissionMissing()) {
            // This call returns without dialing. The resident is called only on a later
            // invocation, once the permission is granted.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1254)
            return
        }
        // Without CometUtils initialised, the user gets chat_init_error and no call is made.
        if (CometUtils.isNotInitialized(this)) {
            AnalyticsTracker.getInstance().showErrorToast(getString(R.string.chat_init_error), this)
            return
        }
        // Null arguments become empty strings, and every call is typed RESIDENT.
        CometUtils.getInstance().callFromCometChat(
            name ?: "", AnalyticsTracker.getInstance().getUserId(this), personId ?: "",
            apartmentName ?: "", photo ?: "", "RESIDENT"
        )
    }
}
