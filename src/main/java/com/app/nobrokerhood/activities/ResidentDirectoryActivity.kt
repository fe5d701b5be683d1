/*
 * Loads the notification settings first, then the first page of up to 500 of the society's
 * residents, with an empty query and filter set to false. The residents go into a
 * ResidentDirectoryAdapter built with those settings. As in ResidentByBlockActivity, the adapter
 * loads from its database before it is attached, and then refreshBlockLists reloads its
 * restriction lists and redraws it. Calls are gated on the microphone permission and CometUtils'
 * initialisation. The companion's two helpers serve both screens.
 */
package com.app.nobrokerhood.activities

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ResidentDirectoryAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.NotificationSettingsResponse
import com.app.nobrokerhood.models.ResidentResponse
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings
import com.cometchat_v.utils.CometUtils
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/** The society's resident directory: every resident with call, chat and block. */
class ResidentDirectoryActivity : TitledActivity(), ResidentDirectoryAdapter.ResidentActionListener {

    /**
     * Set in onCreate before the settings request begins.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = addList()
        loadNotificationSettings(this) { settings -> loadResidents(settings) }
    }

    private fun loadResidents(settings: NotificationSettings?) {
        val tracker = AnalyticsTracker.getInstance()
        // Only page 1 is requested, so any residents beyond the first 500 are not listed.
        val params = hashMapOf(
            "societyId" to tracker.getSocietyId(this), "page" to "1", "pageSize" to "500",
            "query" to "", "filter" to "false"
        )
        ApiRequest(PrefKeys.RESIDENT_DIRECTORY_URL, params, Request.Method.GET, object : ApiCallback<ResidentResponse> {
            override fun onSuccess(response: ResidentResponse?) {
                // A null response or null data leaves the screen without a list.
                val residents = response?.data ?: return
                val adapter = ResidentDirectoryAdapter(residents, this@ResidentDirectoryActivity, settings, this@ResidentDirectoryActivity)
                adapter.loadFromDatabase()
                recyclerView.adapter = adapter
                // The callback runs once per fetch, so the restriction lists are reloaded and
                // redrawn twice.
                refreshBlockLists { adapter.loadRestrictionLists(); adapter.notifyDataSetChanged() }
            }

            override fun onError(error: VolleyError?) {
                // A null error is logged as a plain Exception.
                AppLog.e(error ?: Exception("no residents"))
            }
        }, ResidentResponse::class.java).execute()
    }

    /**
     * Checks the activity it is given, not necessarily this one.
     */
    fun needsPermissions(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

    /** The menu's call: calls the resident once the microphone may be used. */
    override fun onCallResident(name: String?, personId: String?, photo: String?, apartmentName: String?) {
        if (needsPermissions(this)) {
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

    companion object {
        /** Loads the signed-in person's notification settings, then hands them on (null if they can't be had). */
        @JvmStatic
        fun loadNotificationSettings(activity: Activity, then: (NotificationSettings?) -> Unit) {
            // The person id is the signed-in user's id from the tracker.
            val params = hashMapOf("personId" to AnalyticsTracker.getInstance().getUserId(activity))
            ApiRequest(PrefKeys.NOTIFICATION_SETTINGS_URL, params, Request.Method.GET, object : ApiCallback<NotificationSettingsResponse> {
                // Success passes data, which may be null. Error passes null. Because both call
                // then, the caller's list still loads without settings.
                override fun onSuccess(response: NotificationSettingsResponse?) = then(response?.data)

                override fun onError(error: VolleyError?) = then(null)
            }, NotificationSettingsResponse::class.java).execute()
        }

        /** Refreshes the stored lists of who the user blocked and who blocked the user, then runs [then]. */
        @JvmStatic
        fun refreshBlockLists(then: () -> Unit) {
            val tracker = AnalyticsTracker.getInstance()
            // Uses the application instance as the context, so this helper needs no activity.
            val app = com.app.nobrokerhood.app.DoorAppController.getInstance()
            val userId = tracker.getUserId(app)
            val societyId = tracker.getSocietyId(app)
            // The two fetches run independently, and then runs after each one, so it is called
            // twice in an order that is not fixed.
            tracker.fetchBlockedUsers(userId, societyId) { then() }
            tracker.fetchBlockedByUsers(userId, societyId) { then() }
        }
    }
}
