/*
 * Fetches the page's web banners first and stores them under the DAILY_HELP key, then loads the
 * flat's daily helps. The help list loads whether or not the banner request succeeded, so it
 * always appears after the banner call has finished. Each load builds a new DailyHelpAdapter, and
 * an empty result becomes a single row with viewType 2. Muting or unmuting notices and removing a
 * help both go through post, which sends the help and the flat ids and then reloads the list.
 * Every request takes the apartment id from the tracker's current apartment at the moment it is
 * sent.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DailyHelpAdapter
import banners.WebBannerStore
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.DailyHelpListResponse
import com.app.nobrokerhood.models.DailyHelps
import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.models.WebBannerListResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The daily helps of the user's flat (home tile, SELF_DAILY_HELP link, side drawer), from the
 * backend, in a [DailyHelpAdapter] with the page's web banners: call, mute or unmute their entry
 * notices, remove one from the flat.
 */
class MyDailyHelpActivity : TitledActivity() {

    /**
     * Set in onCreate before any request starts, so the callbacks can assign its adapter.
     */
    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = addList(R.id.help_list)
        val params = hashMapOf("page" to "DAILY_HELP", "societyId" to AnalyticsTracker.getInstance().getSocietyId(this))
        ApiRequest(PrefKeys.WEB_BANNERS_URL, params, Request.Method.GET, object : ApiCallback<WebBannerListResponse> {
            override fun onSuccess(response: WebBannerListResponse) {
                // The banners are stored before loadHelps runs, so they are already in the store
                // when the adapter is built.
                WebBannerStore.setBanners("DAILY_HELP", response.data)
                loadHelps()
            }

            override fun onError(error: VolleyError) {
                AppLog.e(error)
                // A failed banner request still loads the helps; only the banners are missing.
                loadHelps()
            }
        }, WebBannerListResponse::class.java).execute()
    }

    /**
     * Returns an empty string when there is no current apartment, and the request is still sent
     * with that value.
     */
    private fun apartmentId() = AnalyticsTracker.getInstance().currentApartment?.id.orEmpty()

    private fun loadHelps() {
        ApiRequest(PrefKeys.DAILY_HELPS_URL, hashMapOf("apartmentId" to apartmentId()), Request.Method.GET, object : ApiCallback<DailyHelpListResponse> {
            override fun onSuccess(response: DailyHelpListResponse) {
                // A null data field counts as an empty list. It is copied into an ArrayList so
                // that a row can be appended.
                val helps = ArrayList(response.data ?: emptyList())
                // With no helps, one DailyHelps with viewType 2 is added, so the adapter gets a
                // single row instead of an empty list.
                if (helps.isEmpty()) helps.add(DailyHelps().apply { viewType = 2 })
                list.adapter = DailyHelpAdapter(helps, this@MyDailyHelpActivity, false)
            }

            // Errors are only logged, and whatever adapter was set before stays in place.
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, DailyHelpListResponse::class.java).execute()
    }

    fun callHelper(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user places the call
        // there.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** Tells the flat of the help's entries at the gate ([notify]) or mutes them. */
    fun updateNotificationLevel(help: DailyHelps, notify: Boolean) {
        // For example, notify = true sends level APARTMENT and false sends NONE.
        post(PrefKeys.DAILY_HELP_NOTIFICATION_URL, help, "level" to if (notify) "APARTMENT" else "NONE")
    }

    fun removeHelp(help: DailyHelps) {
        post(PrefKeys.DAILY_HELP_REMOVE_URL, help)
    }

    private fun post(url: String, help: DailyHelps, vararg extra: Pair<String, String>) {
        // The extra pairs are spread after the two fixed keys. updateNotificationLevel sends
        // helpId, apartmentId and level; removeHelp sends only the first two. A null help id is
        // sent as an empty string.
        val params = hashMapOf("helpId" to help.id.orEmpty(), "apartmentId" to apartmentId(), *extra)
        ApiRequest(url, params, Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // When sts is not 1 the backend's message is shown as a toast. The list is
                // reloaded in both cases.
                if (response.sts != 1) AnalyticsTracker.getInstance().showToast(response.msg, this@MyDailyHelpActivity)
                loadHelps()
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute()
    }

    /** The empty list's row: invite a daily help. */
    fun onEmptyItemClick() {
        // ProfileActivity gets no bundleListModel extra here, so it only sets its title to
        // add_daily_help and returns.
        startActivity(Intent(this, ProfileActivity::class.java).putExtra("bundleInviteHelp", true))
    }
}
