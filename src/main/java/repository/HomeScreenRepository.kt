package repository

import com.android.volley.Request
import com.app.nobrokerhood.models.HomeTilesResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback

/** The backend calls of the home grid. */
class HomeScreenRepository {

    /** The society's tiles and the flat's count of unpaid dues. */
    fun getHomeTiles(societyId: String?, apartmentId: String?, callback: ApiCallback<HomeTilesResponse>) {
        // Null ids are sent as empty strings rather than left out.
        val params = hashMapOf("societyId" to (societyId ?: ""), "apartmentId" to (apartmentId ?: ""))
        // The caller's callback is handed to the request unchanged.
        ApiRequest(PrefKeys.HOME_TILES_URL, params, Request.Method.GET, callback, HomeTilesResponse::class.java).execute()
    }
}
