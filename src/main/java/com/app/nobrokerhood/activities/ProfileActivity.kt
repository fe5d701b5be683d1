/*
 * Reads a DailyHelps from the serializable bundleListModel extra. Without one, it only sets the
 * invite title when bundleInviteHelp is true, and inflates no layout. With a help, it fills in the
 * name, type label and average rating, then requests the help's reviews. The reviews appear in a
 * ReviewListAdapter once the request succeeds.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ReviewListAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.DailyHelps
import com.app.nobrokerhood.models.ReviewListResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * A daily help's profile (extra `bundleListModel`): name, type, rating and the residents' reviews
 * from the backend. With `bundleInviteHelp` and no help it is the screen to invite a new one.
 */
class ProfileActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val help = intent.getSerializableExtra("bundleListModel") as DailyHelps?
        if (help == null) {
            if (intent.getBooleanExtra("bundleInviteHelp", false)) title = getString(R.string.add_daily_help)
            // Returns before the layout is inflated, so the screen stays empty apart from its
            // title.
            return
        }
        title = help.person?.name
        layoutInflater.inflate(R.layout.help_profile, findViewById<FrameLayout>(R.id.content_frame))
        findViewById<TextView>(R.id.profile_name).text = help.person?.name
        findViewById<TextView>(R.id.profile_type).text = AnalyticsTracker.getInstance().getTypeLabel(help.attributes?.type)
        // A missing rating or average shows zero stars. The Double is narrowed to the Float that
        // RatingBar takes.
        findViewById<RatingBar>(R.id.profile_rating).rating = (help.rating?.avg ?: 0.0).toFloat()
        val reviews = findViewById<RecyclerView>(R.id.review_list)
        reviews.layoutManager = LinearLayoutManager(this)
        // A null help id is sent as an empty string.
        ApiRequest(PrefKeys.DAILY_HELP_REVIEWS_URL, hashMapOf("helpId" to help.id.orEmpty()), Request.Method.GET, object : ApiCallback<ReviewListResponse> {
            override fun onSuccess(response: ReviewListResponse) {
                reviews.adapter = ReviewListAdapter(response.data ?: emptyList())
            }

            // On error the review list keeps no adapter and stays blank.
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, ReviewListResponse::class.java).execute()
    }
}
