/*
 * Shows a web view inside an expanded bottom sheet dialog. It either reuses a HoodWebView passed
 * in through setHoodWebView, or creates one and loads the stored URL. Callers set it up through
 * setters before it is shown: URL, height factor or nudge type, metadata or jacket id,
 * outside-cancel and the native close button. onViewCreated attaches the web view to the card,
 * wires the page-open callbacks and sends one payload to the page. The dialog's show listener then
 * expands the sheet and sizes the card. The backdrop, the close button and cancel notify
 * ForumNudgeEventListener before dismissing.
 */
package com.app.nobrokerhood.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import hybrid.HybridDataKey
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.AnalyticsTracker
import utils.AppHelper
import utils.AppLog
import utils.HoodWebView

/**
 * Float Webview for forum nudge
 */
@AndroidEntryPoint
class ForumNudgeBottomSheet : Hilt_ForumNudgeBottomSheet(), HoodWebView.NudgeListener {
    /**
     * Read by the backdrop click and by setCanceledOnTouchOutside when the dialog shows, so it
     * must be set before showing.
     */
    private var cancelableFromOutside = true
    private lateinit var emptyView: View
    private lateinit var closeBtn: AppCompatImageView

    private var showNativeCross = false

    private var webUrl: String? = null

    private var hoodWebView: HoodWebView? = null
    private var forumNudgeEventListener: ForumNudgeEventListener? = null

    private var metaDataJson: String? = null

    private var nudgeType: String? = null

    /**
     * When non-null, the card is sized by this factor together with heightInDp; otherwise
     * nudgeType decides the height.
     */
    private var heightFactor: Float? = null

    /**
     * When set, this is sent to the page instead of metaDataJson.
     */
    private var jacketId: String? = null

    /**
     * onAttach sets this back to true, so a false value set before attaching is overwritten.
     */
    private var fullHeightFlag = true

    private var heightInDp = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_sheet_forum_nudge, container, false)
    }

    /**
     * EventBus delivery of a String replaces the stored URL and loads it in the web view; registered
     * only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(url: String?) {
        if (url != null) {
            webUrl = url
            hoodWebView?.loadUrl(url)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyView = view.findViewById(R.id.emptyView)
        closeBtn = view.findViewById(R.id.fbCloseBtn)

        val cardView: CardView = view.findViewById(R.id.idCardView)

        emptyView.setOnClickListener {
            if (cancelableFromOutside) {
                forumNudgeEventListener?.onNudgeCloseEvent()
                dismiss()
            }
        }

        // A supplied web view may still sit in an earlier parent, and a View can have only one
        // parent, so it is detached before addView.
        removeSelf(hoodWebView)

        // Only a supplied web view makes the sheet container behind the card transparent.
        if (hoodWebView != null) {
            (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

            cardView.addView(hoodWebView)
        } else {
            // No web view was supplied, so one is created and the stored URL (set through
            // setWebUrl, else the "web_url" argument), if any, loaded into it.
            hoodWebView = context?.let {
                HoodWebView(
                    it
                )
            }
            val url = webUrl ?: arguments?.getString("web_url")
            if (url != null && hoodWebView != null)
                hoodWebView!!.loadUrl(url)

            cardView.addView(hoodWebView)
        }
        hoodWebView?.setNudgeListener(this)
        hoodWebView?.setWebCallBackListener(object : HoodWebView.WebCallBackListener {
            override fun loadHybridPage(url: String?) {
                // URLs containing "openInHybrid=true" open in HybridDeeplinkActivity. Any other
                // URL, null included, goes to openUrlInBrowser with 1436.
                if (url != null && url.contains("openInHybrid=true")) {
                    HybridDeeplinkActivity.start(activity, url)
                } else {
                    AnalyticsTracker.getInstance().openUrlInBrowser(activity, 1436, url)
                }
            }

            // PCN is read as a fully qualified Activity class name. A name that can't be loaded
            // throws, the exception is logged and no activity starts.
            override fun loadNativePage(PCN: String?) {
                try {
                    (PCN?.let { Class.forName(it) }.let { activityClass ->
                        Intent(
                            activity,
                            activityClass
                        )
                    }).apply {
                        startActivity(this)
                    }
                } catch (e: Exception) {
                    AppLog.e(e)
                }
            }
        })
        // Only one payload reaches the page: jacketId if it is set, else metaDataJson if that is
        // set.
        if (jacketId == null) {
            metaDataJson?.let { hoodWebView?.sendData(HybridDataKey.FORUM_NUDGE_META_DATA, it) }
        } else {
            jacketId?.let { hoodWebView?.sendData(HybridDataKey.JACKET_ID_STRING, it) }
        }

        closeBtn.setOnClickListener {
            forumNudgeEventListener?.onNudgeCloseEvent()
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setUpFullHeightBottomSheet(true)
    }

    /**
     * Leaves things unchanged for a null view, for a view with no parent, and for a parent that is
     * not a ViewGroup.
     */
    private fun removeSelf(view: View?) {
        if (view == null) {
            return
        }
        if (view.parent == null) {
            return
        }

        if (view.parent !is ViewGroup) {
            return
        }

        val parent = view.parent as ViewGroup
        parent.removeView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the enter and exit animation style on the dialog window.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetAnimation
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Runs once the dialog is shown, when the view exists, so view?.parent is the sheet
        // container. Its behavior is expanded with the collapsed state skipped.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            bottomSheetDialog.setCanceledOnTouchOutside(cancelableFromOutside)
            val bottomSheet = view?.parent as? View
            val bottomSheetBehaviour = bottomSheet?.let { BottomSheetBehavior.from(it) }

            bottomSheetBehaviour?.apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (heightFactor != null) {
                AppHelper.setViewHeightByFactor(
                    view?.findViewById(R.id.idCardView),
                    activity,
                    heightFactor,
                    heightInDp
                )
            } else {
                AppHelper.setViewHeightByNudgeType(
                    view?.findViewById(R.id.idCardView),
                    activity,
                    nudgeType
                )
            }
            // showNativeCross is read only here, so it must be set before the dialog shows.
            closeBtn.visibility = if (showNativeCross) View.VISIBLE else View.GONE
        }
        // When fullHeightFlag is false, a second dialog from super is returned, and the show
        // listener set above is not attached to it.
        if (!fullHeightFlag) {
            return super.onCreateDialog(savedInstanceState)
        }

        return dialog
    }

    /**
     * Only stores the URL. onViewCreated uses it, ahead of the "web_url" argument, only when no
     * web view was supplied.
     */
    fun setWebUrl(url: String) {
        this.webUrl = url
    }

    companion object {
        /**
         * Inside the companion, this refers to the companion object, so TAG holds the companion's
         * class name.
         */
        val TAG: String = this.javaClass.name

        /**
         * Stores the URL in the "web_url" argument, which onViewCreated loads unless setWebUrl set
         * another.
         */
        fun getInstance(webUrl: String): ForumNudgeBottomSheet {
            val args = Bundle()
            args.putString("web_url", webUrl)
            val fragment = ForumNudgeBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }

    interface ForumNudgeEventListener {
        fun onNudgeCloseEvent()
    }

    fun setForumNudgeCloseEventListener(forumNudgeEventListener: ForumNudgeEventListener) {
        this.forumNudgeEventListener = forumNudgeEventListener
    }

    fun setCancelableFromOutside(cancelableFromOutside: Boolean) {
        this.cancelableFromOutside = cancelableFromOutside
    }

    /**
     * Dismisses only a dialog that is showing. Unlike the backdrop, close button and cancel paths,
     * it does not notify forumNudgeEventListener.
     */
    override fun onClose() {
        dialog?.apply {
            if (isShowing) {
                this.dismiss()
            }
        }
    }

    /**
     * Must be called before onViewCreated to be reused; when null, onViewCreated creates a web
     * view itself.
     */
    fun setHoodWebView(hoodWebView: HoodWebView?) {
        this.hoodWebView = hoodWebView
    }

    fun showNativeCrossButton(showNativeCross: Boolean) {
        this.showNativeCross = showNativeCross
    }

    /**
     * Back press or outside touch notifies the listener. dismissAllowingStateLoss avoids an
     * exception if state was already saved.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        forumNudgeEventListener?.onNudgeCloseEvent()
        dismissAllowingStateLoss()
    }

    fun setNudgeType(type: String) {
        this.nudgeType = type
    }

    fun setHeightFactor(heightFactor: Float) {
        this.heightFactor = heightFactor
    }

    fun setJacketId(jid: String) {
        this.jacketId = jid
    }

    fun setUpFullHeightBottomSheet(flag: Boolean) {
        fullHeightFlag = flag
    }

    fun setHeightInDP(height: Int) {
        heightInDp = height
    }

    fun setMetaDataString(metaData: String) {
        metaDataJson = metaData
    }

    /**
     * Unlike setWebUrl, this loads at once when a web view exists and also keeps the URL for
     * later.
     */
    fun reloadWebView(url: String) {
        webUrl = url
        hoodWebView?.loadUrl(url)
    }

}
