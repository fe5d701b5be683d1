/*
 * Holds the home screen's shared state and runs its background work in viewModelScope. The
 * per-tile lottie counts start from SecureStorage and then follow the homeGrid node, through a
 * listener that is attached in init and removed in onCleared. selectApartment refreshes the user's
 * data from the backend before passing control to a continuation object. The other methods launch
 * continuation objects on the Main or IO dispatcher.
 */
package com.app.nobrokerhood.viewmodels

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import carousel.CarouselHelper
import com.android.volley.Request
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.models.ResidentApartment
import com.app.nobrokerhood.models.UserDataWrapper
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import common.ApiRequest
import common.PrefKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import result.ApiResult
import storage.SecureStorage
import utils.AnalyticsTracker

/**
 * The home screen's state: the home-grid item from the Realtime Database (how often each tile's
 * lottie plays, kept as "singleHomeGridLottie"), the selected apartment and bluetooth requests.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read from storage once, at construction. After that, only handleHomeGridItem changes it.
     */
    var homeGridLottie: Map<String, Int> = storedLottie()
        private set
    val bluetoothLiveData = MutableLiveData<Pair<Intent, Int>?>()
    /**
     * Set by requestBluetooth before its work is launched.
     */
    var bluetoothCode = 0
        private set
    /**
     * Replaced as a whole by each selectApartment call, never modified in place.
     */
    var userDetails = HashMap<String, String>()
        private set

    private val homeGrid = FirebaseDatabase.getInstance().reference.child("homeGrid")
    /**
     * Given this ViewModel so that updates from homeGrid can reach it.
     */
    private val homeGridListener = HomeGridItemListener(this)

    /**
     * The carousel helper is initialised before the listener is added.
     */
    init {
        CarouselHelper.init(application, CarouselPrefsProvider)
        homeGrid.addValueEventListener(homeGridListener)
    }

    private fun storedLottie(): Map<String, Int> {
        val json = SecureStorage.getInstance().getString(getApplication(), "singleHomeGridLottie", null)
        // The TypeToken keeps the generic Map type for Gson. Missing stored JSON gives an empty
        // map.
        return json?.let { Gson().fromJson<Map<String, Int>>(it, StringIntMapToken().type) } ?: emptyMap()
    }

    fun handleHomeGridItem(item: HomeGridItem) {
        // An item without a tile id is ignored.
        val tileId = item.tileId ?: return
        // Builds a new map rather than changing the one already exposed. With {"A":2}, lottie 3
        // for A gives {"A":3}, and lottie 0 gives {}.
        homeGridLottie = HashMap(homeGridLottie).apply { if (item.lottie > 0) put(tileId, item.lottie) else remove(tileId) }
    }

    /** Refreshes the user's details from the backend, sends them as user properties, resets the carousels, then calls back. */
    fun selectApartment(apartment: ResidentApartment?, switched: Boolean, callback: (ResidentApartment, Boolean) -> Unit) {
        // The apartment and the switched flag are passed to the continuation in Ref boxes.
        val apartmentRef = Ref.ObjectRef<ResidentApartment?>().apply { element = apartment }
        val switchedRef = Ref.BooleanRef().apply { element = switched }
        viewModelScope.launch {
            val user = AnalyticsTracker.getInstance().getUserData(getApplication())?.data
            // Sends an empty userId when no user data is stored.
            val result = request(PrefKeys.USER_DATA_URL, hashMapOf("userId" to (user?.id ?: "")), UserDataWrapper::class.java)
            // If the request fails, or the answer is not a UserDataWrapper, the stored user is
            // used instead.
            val fresh = ((result as? ApiResult.Done.Success)?.data as? UserDataWrapper)?.data ?: user
            // The apartment fields come from the apartment passed in, not from the backend. A null
            // apartment gives empty strings.
            userDetails = hashMapOf(
                "userId" to (fresh?.id ?: ""),
                "name" to (fresh?.person?.name ?: ""),
                "apartmentId" to (apartment?.apartment?.id ?: ""),
                "apartmentName" to (apartment?.apartment?.name ?: ""),
            )
            // Runs after userDetails is set, so the continuation and the callback see the new
            // details.
            SelectApartmentContinuation(this@HomeViewModel, apartmentRef, callback, switchedRef).invokeSuspend()
        }
    }

    /** One backend call, answered as [ApiResult.Done.Success] or [ApiResult.Done.Failure]. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun request(url: String, params: Map<String, String>, type: Class<*>): ApiResult =
        suspendCoroutine<Any?> { continuation ->
            ApiRequest(url, params, Request.Method.GET, VolleyResumeCallback(continuation), type as Class<Any?>).execute()
        } as ApiResult

    fun requestBluetooth(intent: Intent?, code: Int) {
        bluetoothCode = code
        // Runs on viewModelScope's default dispatcher, the main thread.
        viewModelScope.launch { RequestBluetoothContinuation(intent, this@HomeViewModel).invokeSuspend() }
    }

    fun sendEventsWithCategory(category: String, action: String, params: HashMap<String, String>?) {
        // Runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) { SendEventsWithCategoryContinuation(category, action, params).invokeSuspend() }
    }

    fun sendFirebaseEvent(event: String) {
        viewModelScope.launch(Dispatchers.IO) { SendFirebaseEventContinuation(event).invokeSuspend() }
    }

    fun executeOnMainThread(block: () -> Unit) {
        // Runs on the Main dispatcher, so the block may touch views.
        viewModelScope.launch(Dispatchers.Main) { ExecuteOnMainThreadContinuation(block).invokeSuspend() }
    }

    fun handleInBackground(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { HandleInBackgroundContinuation(block).invokeSuspend() }
    }

    fun handleInBackground(block: () -> Unit, callback: () -> Unit) {
        // Both blocks are passed to one continuation that runs on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) { HandleInBackgroundWithCallbackContinuation(block, callback).invokeSuspend() }
    }

    override fun onCleared() {
        // Detaches from homeGrid so that updates stop reaching a cleared ViewModel.
        homeGrid.removeEventListener(homeGridListener)
    }
}
