/*
 * Shows a visitor entry banner in a fragment built from the launching intent's extras and, when a
 * visit JSON extra is present, submits a post-approval card request through an activity-scoped
 * view model. onCreate reads the extras and adds the banner first, then sends the request. The two
 * steps check the extras separately, so the request can still go out when the banner is refused.
 * The activity closes when the banner image is tapped, or 10 seconds after the fragment invokes
 * the callback handed to it.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import binding.ActivityBannerCardBinding
import callbacks.ActivityFragmentCommunicationInterface
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.DisplayEntryBannerFragment
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardRequestModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.AnalyticsTracker

class BannerCardActivity : BaseActivity() {
    /**
     * Inflated once on first access; the root returned by getLayoutResourceRoot and the image view
     * wired in onCreate come from this same hierarchy.
     */
    private val binding by lazy {
        ActivityBannerCardBinding.inflate(layoutInflater)
    }
    private var notificationId: Int? = null
    override fun getActivityName() = "BannerCardActivity"
    override fun getLayoutResourceId() = R.layout.activity_banner_card

    override fun getLayoutResourceRoot(): View = binding.root
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadIntentData()
        requestPostApproval()


        binding.ivBanner.setOnClickListener {
            finishOnClick(it)
        }
    }


    private fun requestPostApproval() {
        // Starts empty rather than null, so a null intent or an absent extra falls through to the
        // emptiness check and sends nothing.
        var visitJson: String? = ""
        if (intent != null) {
            visitJson =
                if (intent.hasExtra("visitJson")) intent.getStringExtra("visitJson") else ""
        }

        if (!visitJson.isNullOrEmpty()) {
            val viewModel = ViewModelProvider(this)[PostApprovalViewModel::class.java]

            // Arguments are positional: the user id and society id from the tracker, four fixed
            // string values, then the raw visit JSON.
            val data = PostApprovalCardRequestModel(
                AnalyticsTracker.getInstance().getUserId(DoorAppController.getAppContext()),
                AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getAppContext()),
                "",
                "1",
                "5",
                "true",
            visitJson,
            )

            viewModel.submit(data)
        }
    }

    private fun loadIntentData() {
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            notificationId = intent.getIntExtra("notificationId", 0)
            // Five extras must be non-empty, but visitorImage only has to be non-null, so an empty
            // image string still shows the banner; failing any check shows a toast and adds no
            // fragment.
            if (!TextUtils.isEmpty(intent.getStringExtra("visitorName")) && !TextUtils.isEmpty(
                    intent.getStringExtra("visitorFlat")
                )
                && !TextUtils.isEmpty(intent.getStringExtra("visitorSociety")) && !TextUtils.isEmpty(
                    intent.getStringExtra("notificationStatus")
                )
                && intent.getStringExtra("visitorImage") != null && !TextUtils.isEmpty(
                    intent.getStringExtra("visitJson")
                )
            ) {
                // Rereads each extra as a non-null String for displayBannerFragment; once the
                // checks above pass, none of these returns is expected to trigger.
                val visitorName = intent.getStringExtra("visitorName") ?: return
                val visitorFlat = intent.getStringExtra("visitorFlat") ?: return
                val visitorSociety = intent.getStringExtra("visitorSociety") ?: return
                val visitorImage = intent.getStringExtra("visitorImage") ?: return
                val notificationStatus = intent.getStringExtra("notificationStatus") ?: return
                val visitJson = intent.getStringExtra("visitJson") ?: return

                displayBannerFragment(
                    visitorName,
                    visitorFlat,
                    visitorSociety,
                    visitorImage,
                    notificationStatus,
                    visitJson
                )

            } else {
                AnalyticsTracker.getInstance()
                    .showToast("Something went Wrong", DoorAppController.getAppContext())
            }
        }
    }

    /**
     * Both callbacks are empty, so banner dismissal and video state changes reported through this
     * listener change nothing in the activity.
     */
    class BannerVisibilityListener : ActivityFragmentCommunicationInterface {
        override fun onBannerDismissed() {
        }

        override fun onVideoStateChanged(isVideo: Boolean) {
        }
    }

    private fun displayBannerFragment(
        visitorName: String,
        visitorFlat: String,
        visitorSociety: String,
        visitorImage: String,
        notificationStatus: String,
        visitJson: String
    ) {
        val fragmentManager = supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag("BANNER_FRAGMENT")
        // After a configuration change the fragment manager restores the tagged fragment, so this
        // stops a second banner being added on top; the restored one gets the timed finish again.
        if (existingFragment != null) {
            (existingFragment as DisplayEntryBannerFragment).setIfNotVideoNavigateToHome { finishAfterDelay(this) }
            return
        }

        // The lambda passed here, or to the restored fragment above, is the only path to the timed finish.
        val bannerFragment = DisplayEntryBannerFragment(BannerVisibilityListener()).apply {
            setIfNotVideoNavigateToHome {
                finishAfterDelay(this@BannerCardActivity)
            }
        }
        // The six extras are copied under the same keys into the fragment's arguments before it is
        // added, and the slide animations apply to this add.
        fragmentManager.beginTransaction().apply {
            val args = Bundle().apply {
                putString("visitorName", visitorName)
                putString("visitorFlat", visitorFlat)
                putString("visitorSociety", visitorSociety)
                putString("notificationStatus", notificationStatus)
                putString("visitorImage", visitorImage)
                putString("visitJson", visitJson)
            }
            bannerFragment.arguments = args
            setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            // This tag is what findFragmentByTag searches for when the banner is shown again.
            add(binding.bannerCardFragment.id, bannerFragment, "BANNER_FRAGMENT")
        }.commit()
    }

    /**
     * Each call launches a coroutine in a fresh main-dispatcher scope that waits 10000 ms (10
     * seconds) and then finishes the given activity.
     */
    private fun finishAfterDelay(activity: BannerCardActivity) {
        CoroutineScope(Dispatchers.Main).launch {
            delay(10000)
            activity.finish()
        }
    }

    /**
     * The view argument is ignored; a tap closes the screen at once.
     */
    private fun finishOnClick(view: View) {
        finish()
    }
}
