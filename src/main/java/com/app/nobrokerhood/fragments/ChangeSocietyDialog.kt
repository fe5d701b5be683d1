/*
 * Shows a confirmation dialog that names the target flat or society and, on confirm, posts the
 * switch to the backend. On a success answer, the returned apartment becomes SessionStore's
 * apartment and society, and the hosting HomeActivity, if there is one, selects it.
 */
package com.app.nobrokerhood.fragments

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.Apartment
import com.google.gson.Gson
import com.google.gson.JsonObject
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * Asks whether to switch to the user's flat in another society (arguments `societyId`, `apartmentId`);
 * on confirm the backend records the switch and the session's current society and flat become that one.
 */
class ChangeSocietyDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val societyId = arguments?.getString("societyId")
        val apartmentId = arguments?.getString("apartmentId")
        val tracker = AnalyticsTracker.getInstance()
        // The apartment lookup comes first; the society lookup runs only when there is no
        // apartmentId or the apartment lookup finds nothing. If neither finds anything, the
        // message gets an empty name.
        val apartment = apartmentId?.let { tracker.findApartment(requireContext(), it) }
            ?: societyId?.let { tracker.findSociety(requireContext(), it) }
        // When no societyId argument was passed, the confirm button sends the societyId of the
        // item that was looked up.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.change_society_title)
            .setMessage(getString(R.string.change_society_message, apartment?.name ?: ""))
            .setPositiveButton(R.string.switch_society) { _, _ -> switchSociety(societyId ?: apartment?.societyId, apartmentId) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun switchSociety(societyId: String?, apartmentId: String?) {
        val params = HashMap<String, String>()
        params["userId"] = AnalyticsTracker.getInstance().getUserData(requireContext())?.data?.id ?: ""
        params["societyId"] = societyId ?: ""
        // apartmentId is put into the request only when given, so a society-only switch leaves it
        // out.
        apartmentId?.let { params["apartmentId"] = it }
        // The host is read before the request is sent, because the answer arrives after the dialog
        // has closed.
        val home = activity as? HomeActivity
        ApiRequest(PrefKeys.SWITCH_SOCIETY_URL, params, Request.Method.POST, object : ApiCallback<JsonObject> {
            override fun onSuccess(response: JsonObject?) {
                // The application context is used because the dialog is gone by the time the
                // answer arrives.
                val context = DoorAppController.getAppContext()
                // Only sts equal to 1 counts as success; any other value, a missing field or a
                // null answer shows the backend's msg, or an empty text.
                if (response?.get("sts")?.asInt != 1) {
                    Toast.makeText(context, response?.get("msg")?.asString ?: "", Toast.LENGTH_SHORT).show()
                    return
                }
                val apartment = Gson().fromJson(response.getAsJsonObject("data"), Apartment::class.java)
                SessionStore.apartment = apartment
                SessionStore.setSocietyId(apartment.societyId)
                home?.selectApartment(apartment)
                Toast.makeText(context, context.getString(R.string.society_switched, apartment.name), Toast.LENGTH_SHORT).show()
            }

            override fun onError(error: VolleyError) {
                AppLog.e(error)
            }
        }, JsonObject::class.java).execute()
    }
}
