/*
 * Loads a page of post-approval cards by POST and posts LOADING, then success or error, to one
 * LiveData. The caller also stores the default card here. downloadImage fetches a bitmap into
 * memory so it can be shown as a placeholder. The image is null until a download finishes, so
 * callers must handle its absence.
 */
package com.app.nobrokerhood.newnobrokerhood.postApprovalCard

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.DefaultCard
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardRequestModel
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import resource.Resource

/**
 * Fetches the cards shown after a visitor's entry is approved, and keeps the default card and its
 * downloaded image for the card list.
 */
class PostApprovalViewModel : ViewModel() {

    /**
     * Exposed to observers only as LiveData through getPages.
     */
    private val pages = MutableLiveData<Resource<PostApprovalCardResponseModel>>()
    /**
     * Set only through setDefaultCard; this class never reads the default card from the response
     * itself.
     */
    private var defaultCard: DefaultCard? = null
    private var defaultImage: Bitmap? = null

    fun getPages(): LiveData<Resource<PostApprovalCardResponseModel>> = pages

    fun submit(request: PostApprovalCardRequestModel) {
        // Posted before each request, so observers see LOADING for every submit.
        pages.value = Resource.loading(null)
        ApiRequest(PrefKeys.POST_APPROVAL_CARDS_URL, request.toParams(), Request.Method.POST,
            object : ApiCallback<PostApprovalCardResponseModel> {
                override fun onSuccess(response: PostApprovalCardResponseModel?) {
                    // A non-1 sts still posts the whole response with the error, so observers can
                    // read its data or msg. A null response posts an error with a null message.
                    pages.value = if (response != null && response.sts == 1) Resource.success(response)
                    else Resource.error(response, response?.msg)
                }

                override fun onError(error: VolleyError?) {
                    // Carries only the Volley error's text, with no data.
                    pages.value = Resource.error(null, error?.toString())
                }
            }, PostApprovalCardResponseModel::class.java).execute()
    }

    fun setDefaultCard(card: DefaultCard?) {
        defaultCard = card
    }

    /** The default card: its link and wait time drive the placeholder shown for slow media. */
    fun getDefaultCard(): DefaultCard? = defaultCard

    /** The default card's image once downloaded, the placeholder for media that is late. */
    fun getDefaultImage(): Bitmap? = defaultImage

    fun downloadImage(url: String?, height: Int, width: Int) {
        // A null or empty URL does nothing, and any image downloaded before is kept.
        if (url.isNullOrEmpty()) return
        // Uses the application context, so the download is not tied to any activity's lifecycle.
        Glide.with(DoorAppController.getAppContext()).asBitmap().load(url)
            .into(object : CustomTarget<Bitmap>(width, height) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Stored when the download finishes. Overlapping downloads overwrite one
                    // another, so the last to finish wins.
                    defaultImage = resource
                }

                // Left empty, so the stored bitmap stays after Glide clears the target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }
}
