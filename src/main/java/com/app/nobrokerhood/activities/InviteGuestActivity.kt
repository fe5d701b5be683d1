/*
 * Hosts the recent calls list, and invite sends the chosen contact to the backend as a POST for
 * the current flat. The user then sees a toast with the backend's answer. The list fragment is
 * added only on a fresh start, because after recreation the fragment manager restores it.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.RecentCallsFragment
import com.app.nobrokerhood.models.Contact
import com.app.nobrokerhood.models.Response
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/** Invites a guest to the flat (INVITE tile): picked from the phone's recent calls. */
class InviteGuestActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when there is saved state, so no second list is stacked on the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, RecentCallsFragment()).commit()
        }
    }

    /** Asks the backend to invite the contact (its number already ten digits) to the current flat. */
    fun invite(contact: Contact) {
        val tracker = AnalyticsTracker.getInstance()
        // The user id and apartment id come from the tracker and may be null. Only the contact's
        // first number is sent.
        val params = hashMapOf(
            "userId" to tracker.getUserId(this),
            "apartmentId" to tracker.currentApartment?.id,
            "name" to contact.name,
            "phone" to contact.phoneList[0]
        )
        ApiRequest(PrefKeys.INVITE_GUEST_URL, params, Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // An sts of 1 counts as success and names the guest; any other value shows the
                // backend's message.
                val message = if (response.sts == 1) getString(R.string.guest_invited, contact.name) else response.msg
                tracker.showToast(message, this@InviteGuestActivity)
            }

            // Errors are only logged, so the user sees no toast.
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute()
    }
}
