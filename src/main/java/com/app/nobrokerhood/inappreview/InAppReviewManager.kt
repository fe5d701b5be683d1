/*
 * Runs the app's own review prompt and Play's in-app review flow from one singleton. A listener on
 * the Firebase node inapprating/person/<phone> watches for a freshly written trigger, then
 * schedules requestReview on a Handler, which opens NBReviewFragmentActivity. Ratings and
 * cancellations from that screen are posted through the shared AppReviewApiClient. Feedback
 * categories are loaded into a shared list by preload. startReviewTrigger and stopReviewTrigger
 * share the cached listener and reference, so a restart detaches the old listener before attaching
 * a new one.
 */
package com.app.nobrokerhood.inappreview

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.app.nobrokerhood.activities.NBReviewFragmentActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.FeedbackCategory
import com.app.nobrokerhood.models.LatestInAppReviewData
import com.app.nobrokerhood.models.ReviewNode
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import utils.AnalyticsTracker
import utils.AppLog

object InAppReviewManager {

    /**
     * Set only by getLatestReview when the server answers with sts 1; while it is null,
     * canRequestForReview returns false.
     */
    internal var latestReviewDetails: LatestInAppReviewData? = null
    const val TAG = "ReviewUtils"

    private val reviewApiClient = AppReviewApiClient()
    private val disposeBag = CompositeDisposable()
    /**
     * Filled by fetchFeedbackCategories on the main thread; it stays empty until preload has run
     * and the request has succeeded.
     */
    val feedbackCategories: MutableList<FeedbackCategory> = mutableListOf()

    fun preload() {
        fetchFeedbackCategories()
    }


    private fun canRequestForReview(): Boolean {
        val review = latestReviewDetails ?: return false

        // A user with no stored review has never been asked, so the prompt is allowed at once.
        if (review.review == null) return true

        // Ask again only after the reminder period for the previous outcome has passed
        val thresHoldDays = review.review!!.run {
            // Missing reminder periods count as 0 days, so that outcome never blocks a new prompt.
            val lowReviewReminder = review.lowRatingReminder ?: 0
            val canceledReviewReminder = review.ratingCanceledReminder ?: 0

            if (isCanceled == true) {
                // toDays truncates, so 47 hours counts as 1 day; a null createdOn gives 0 elapsed
                // days, which passes only when the reminder is 0.
                return TimeUnit.MILLISECONDS.toDays(
                    System.currentTimeMillis().minus(createdOn ?: System.currentTimeMillis())
                ) >= canceledReviewReminder
            } else {
                // A 5-star rating is never asked again; for 3 stars given 10 days ago with
                // lowRatingReminder 7, 10 >= 7 returns true.
                return (ratingStars ?: 0) < 5 && TimeUnit.MILLISECONDS.toDays(
                    System.currentTimeMillis().minus(createdOn ?: System.currentTimeMillis())
                ) >= lowReviewReminder
            }
        }
        return thresHoldDays
    }

    /** Play's review manager; a test hands in Play's FakeReviewManager. */
    internal var reviewManagerFactory: (Activity) -> ReviewManager = { ReviewManagerFactory.create(it) }

    /**
     * onDismissCallback runs exactly once on every path: on failure to get ReviewInfo, or after
     * the launched flow completes.
     */
    fun requestPlayReview(activity: Activity, onDismissCallback: () -> Unit = {}) {
        val reviewManager =
            reviewManagerFactory(activity)
        reviewManager.requestReviewFlow().apply {
            addOnCompleteListener { task ->
                if (isSuccessful) {

                    val reviewInfo = task.result
                    launchReviewDialog(activity, reviewManager, reviewInfo, onDismissCallback)

                    AppLog.debug(TAG, "$reviewInfo")

                } else {
                    AppLog.debug(TAG, "error")
                    onDismissCallback()
                }
            }
        }
    }

    private fun launchReviewDialog(
        activity: Activity,
        playReview: ReviewManager,
        reviewInfo: ReviewInfo,
        onDismissCallback: () -> Unit
    ) {
        // The listener runs on any completion of the flow, so the thank-you toast and the callback
        // come whether or not a rating was given.
        playReview.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
            AnalyticsTracker.getInstance().showToast("Thank you for your feedback", activity)
            AppLog.debug(TAG, "complete")
            onDismissCallback()
        }
    }

    private fun getLatestReview() {
        // Missing user id, profile id or phone are sent as empty strings rather than skipping the
        // request.
        val disposable = reviewApiClient.getLatestReview(
            AnalyticsTracker.getInstance().getUserId(DoorAppController.getContext()) ?: "",
            AnalyticsTracker.getInstance().getCurrentProfile().id ?: "",
            AnalyticsTracker.getInstance().getPhone(DoorAppController.getContext()) ?: ""
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Any other sts leaves the previously loaded details in place; errors are only
                    // logged.
                    if (it.sts == 1) {
                        latestReviewDetails = it.data
                    }

                },
                {
                    AppLog.e(it)
                }
            )
        disposeBag.add(disposable)
    }

    fun saveAppReview(
        stars: Int,
        reviewText: String? = null,
        feedbackTagId: String? = null
    ) {
        // The stars are sent as text; the response is not used, so latestReviewDetails keeps its
        // earlier value after saving.
        val disposable = reviewApiClient
            .saveAppReview(
                AnalyticsTracker.getInstance().getUserId(DoorAppController.getContext()) ?: "",
                AnalyticsTracker.getInstance().getCurrentProfile().id ?: "",
                AnalyticsTracker.getInstance().getPhone(DoorAppController.getContext()) ?: "",
                stars = stars.toString(),
                ratingText = reviewText,
                categoryId = feedbackTagId,
                isCanceled = false
            )
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(
                { latestReviewResponse ->

                }, {
                    AppLog.e(it)
                }
            )
        disposeBag.add(disposable)
    }

    fun saveAppReviewIfDialogClosed(
    ) {
        // Records a dismissal with isCanceled true and no stars, text or category, which
        // canRequestForReview later measures against ratingCanceledReminder.
        val disposable = reviewApiClient
            .saveAppReview(
                AnalyticsTracker.getInstance().getUserId(DoorAppController.getContext()) ?: "",
                AnalyticsTracker.getInstance().getCurrentProfile().id ?: "",
                AnalyticsTracker.getInstance().getPhone(DoorAppController.getContext()) ?: "",
                isCanceled = true
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { latestReviewResponse ->

                }, {
                    AppLog.e(it)
                }
            )
        disposeBag.add(disposable)
    }

    private var reviewEventListener: ValueEventListener? = null

    /**
     * A DatabaseReference's key is its last path segment, here the phone, so a change of phone
     * builds a new reference.
     */
    private fun getReviewReference(phone: String): DatabaseReference {
        // The reference is cached for the phone it was built for.
        if (reviewReference == null || reviewReference!!.key != phone) {
            reviewReference =
                FirebaseDatabase.getInstance().getReference().child("inapprating").child("person")
                    .child(phone)
        }
        return reviewReference!!
    }

    private var reviewReference: DatabaseReference? = null
    fun startReviewTrigger() {
        val phone = AnalyticsTracker.getInstance().getPhone(DoorAppController.getContext()) ?: return
        // Clearing the old listener first means repeated calls never stack duplicate listeners on
        // the node.
        stopReviewTrigger()
        AppLog.debug(TAG, "startReviewTrigger")
        if (reviewEventListener == null) {
            reviewEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    AppLog.debug(TAG, "In App review on data change")
                    // Firebase delivers the node's current value as soon as the listener is
                    // attached, so the freshness check below keeps an old trigger from opening the
                    // review.
                    val reviewNode = dataSnapshot.getValue(ReviewNode::class.java)
                    reviewNode?.let {
                        // A node written 2500 ms ago gives 2 seconds and fires; 4200 ms gives 4
                        // and is ignored; a timestamp ahead of the device clock gives a negative
                        // value and also fires.
                        val duration = System.currentTimeMillis() - (it.lastUpdatedOn)
                        // Only a trigger written within the last few seconds opens the review
                        if (TimeUnit.MILLISECONDS.toSeconds(duration) <= 3) {
                            AppLog.debug(TAG, "review trigger activate")
                            requestReviewWithDelay(it.delay)
                        }
                    }

                }

                override fun onCancelled(firebaseError: DatabaseError) {

                    AppLog.debug(TAG, "on Cancelled" + firebaseError.getMessage())
                }
            }

            // Building the reference here caches it for stopReviewTrigger, which must detach from
            // this same reference.
            getReviewReference(phone).addValueEventListener(reviewEventListener!!)
        }
    }

    fun stopReviewTrigger() {
        AnalyticsTracker.getInstance().getPhone(DoorAppController.getContext()) ?: return
        reviewEventListener?.let {
            // Detach uses the cached reference the listener was attached to, even after a switch
            // of user; if the phone is null the listener stays attached and is not cleared.
            reviewReference?.removeEventListener(it)
        }
        reviewEventListener = null
    }

    fun requestReviewWithDelay(delay: Long) {
        // Dropping any pending run keeps a single scheduled request, so a second trigger restarts
        // the delay instead of opening the screen twice.
        handler.removeCallbacks(reviewRunnable)
        handler.postDelayed(reviewRunnable, delay)
    }

    private val reviewRunnable = Runnable { requestReview() }
    /**
     * Created without a Looper, so it posts to the looper of the thread that first initializes
     * this object.
     */
    private val handler = Handler()

    private fun fetchFeedbackCategories() {
        val disposable = reviewApiClient.getFeedbackCategories()
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(
                { categories ->
                    feedbackCategories.clear()
                    // Clearing before adding replaces the list on success; on error the previous
                    // categories are kept.
                    feedbackCategories.addAll(categories)
                }, {
                    AppLog.e(it)
                }
            )
        disposeBag.add(disposable)
    }

    fun requestReview() {
        val context = DoorAppController.getContext()
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when this context is not an Activity,
        // which Android requires.
        context.startActivity(
            Intent(
                context,
                NBReviewFragmentActivity::class.java
            ).apply { flags = (Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

}
