/*
 * Asks the repository for the tiles of a society and apartment and, on success, puts the tile list
 * into the view, redraws it and shows the dues count.
 */
package app.payment

import com.android.volley.VolleyError
import com.app.nobrokerhood.models.HomeTilesResponse
import network.ApiCallback
import repository.HomeScreenRepository
import utils.AppLog
import views.HomeScreenView

/** Loads the home grid's tiles and dues count into its view. */
class HomeScreenPresenter(private val repository: HomeScreenRepository, private var view: HomeScreenView?) {

    fun loadHomeTiles(societyId: String?, apartmentId: String?) {
        repository.getHomeTiles(societyId, apartmentId, object : ApiCallback<HomeTilesResponse> {
            override fun onSuccess(response: HomeTilesResponse?) {
                // Nothing happens when the body has no data or detach has already cleared the
                // view, as the answer may come after the screen is gone.
                val data = response?.data ?: return
                val target = view ?: return
                // A missing tiles list becomes an empty one.
                target.list = data.tiles ?: emptyList()
                target.updateView()
                target.showDueCount(data.duesCount)
            }

            override fun onError(error: VolleyError?) {
                // Errors are only logged; the view is not told.
                error?.let { AppLog.e(it) }
            }
        })
    }

    fun detach() {
        view = null
    }
}
