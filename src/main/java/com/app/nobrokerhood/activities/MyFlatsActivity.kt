package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FlatListAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.FlatListResponse
import com.app.nobrokerhood.models.ResidentApartment
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The signed-in user's flats (side drawer "My flats"), from the backend, in a [FlatListAdapter]:
 * a flat that the society has not approved yet can be changed; an approved one only removed.
 */
class MyFlatsActivity : TitledActivity() {

    private lateinit var list: RecyclerView
    /**
     * Used by isAllowed and openOwnerFlat. It is empty until the first answer, so until then
     * isAllowed returns true.
     */
    private var flats: List<ResidentApartment> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = addList(R.id.flat_list)
        loadFlats()
    }

    private fun loadFlats() {
        val params = hashMapOf("userId" to AnalyticsTracker.getInstance().getUserId(this))
        ApiRequest(PrefKeys.MY_FLATS_URL, params, Request.Method.GET, object : ApiCallback<FlatListResponse> {
            override fun onSuccess(response: FlatListResponse) {
                flats = response.data ?: emptyList()
                // The adapter gets its own ArrayList copy, apart from flats.
                list.adapter = FlatListAdapter(this@MyFlatsActivity, ArrayList(flats))
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, FlatListResponse::class.java).execute()
    }

    /** Whether the flat may still be changed; an approved one may not (told so when [showMessage]). */
    fun isAllowed(apartmentId: String?, showMessage: Boolean): Boolean {
        // A null apartmentId also matches an approved flat that has no apartment or no apartment
        // id.
        val approved = flats.any { it.apartment?.id == apartmentId && it.isApproved }
        if (approved && showMessage) AnalyticsTracker.getInstance().showMessage(getString(R.string.flat_approved_message), this)
        return !approved
    }

    /** Opens the flat's screen for the user in that role (tenant / owner), to change or remove it. */
    fun openFlatDetails(flat: ResidentApartment, role: String, isNew: Boolean) {
        val intent = Intent(this, AddNewFlatActivity::class.java).putExtra("title", flat.apartment?.name)
            .putExtra("SOCIETY", flat.society).putExtra("AREA", flat.area).putExtra("APARTMENT", flat.apartment)
            .putExtra("ROLE", role).putExtra("NEW", isNew)
        // Shares request code 100 with openAddFlat, so any RESULT_OK from either reloads the list.
        startActivityForResult(intent, 100)
    }

    /** The owner's flat, by its id. */
    fun openOwnerFlat(apartmentId: String?, role: String) {
        // An id matching no loaded flat opens nothing.
        flats.firstOrNull { it.apartment?.id == apartmentId }?.let { openFlatDetails(it, role, false) }
    }

    fun openAddFlat() {
        startActivityForResult(Intent(this, AddNewFlatActivity::class.java).putExtra("title", getString(R.string.add_flat)), 100)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK) loadFlats()
    }
}
