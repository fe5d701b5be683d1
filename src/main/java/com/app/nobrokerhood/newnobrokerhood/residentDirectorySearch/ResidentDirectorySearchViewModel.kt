/*
 * Loads one page of resident directory results off the main thread and exposes the outcome as
 * observable state. fetchResidentDirectory runs the repository call in a coroutine tied to this
 * view model's lifetime. buildResult turns the response into a success or error Resource, which is
 * posted to the private holder that observers read through residentDirectory. Exceptions are
 * logged and posted as an error instead.
 */
package com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResponse
import com.app.nobrokerhood.models.ResidentResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.ResidentDirectorySearchRepository
import resource.Resource
import utils.AppLog

class ResidentDirectorySearchViewModel(
    private val repository: ResidentDirectorySearchRepository
) : ViewModel() {

    private val mutableResidentDirectory = MutableLiveData<Resource<ResidentResponse>?>()
    val residentDirectory: LiveData<Resource<ResidentResponse>?> = mutableResidentDirectory

    /**
     * A null or unsuccessful response becomes an error Resource; for a null response the message
     * is the text "null", because toString on a null value gives that.
     */
    private fun buildResult(response: ApiResponse<ResidentResponse>?): Resource<ResidentResponse>? =
        if (response != null && response.isSuccessful()) {
            val body = response.body()
            if (body != null) Resource.success(body)
            else Resource.error(null, response.error().toString())
        } else Resource.error(null, response?.error().toString())

    fun fetchResidentDirectory(
        societyId: String,
        page: String,
        pageSize: String,
        query: String,
        filter: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.fetchDirectory(
                    societyId, page, pageSize, query, filter
                )
                // postValue is used because this runs on an IO thread, where setValue is not
                // allowed.
                mutableResidentDirectory.postValue(buildResult(response))
            } catch (e: Exception) {
                AppLog.e(e)
                // If the exception has no message, let yields null, so observers receive null
                // rather than an error Resource.
                mutableResidentDirectory.postValue(e.message?.let { Resource.error(null, it) })
            }
        }
    }
}
