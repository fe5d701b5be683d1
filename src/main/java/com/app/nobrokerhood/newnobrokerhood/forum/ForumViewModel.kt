/*
 * Fetches a forum nudge from the repository on a background coroutine and reports each request
 * through nudgeResult, first as loading and then as a success or error Resource.
 */
package com.app.nobrokerhood.newnobrokerhood.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseModel
import resource.Resource
import repository.ForumRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import utils.AppLog

class ForumViewModel(private val forumRepository: ForumRepository) : ViewModel() {

    private val mutableResult = SingleLiveEvent<Resource<ForumNudgeResponseModel>>()
    /**
     * Callers get only the read-only LiveData view, so only this class can post results.
     */
    val nudgeResult: LiveData<Resource<ForumNudgeResponseModel>> = mutableResult

    fun postForumToGetNudge(forumNudgeRequestModel: ForumNudgeRequestModel) {
        // The work runs on Dispatchers.IO, so every update uses postValue rather than setting the
        // value directly.
        viewModelScope.launch(Dispatchers.IO) {
            mutableResult.postValue(Resource.loading(null))
            try {
                val response = forumRepository.getNudge(forumNudgeRequestModel)
                mutableResult.postValue(Resource.success(response))
            } catch (e: Exception) {
                AppLog.e(e)
                // When the exception has no message, a fixed fallback text is used, so the error
                // always carries one.
                mutableResult.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }
}
