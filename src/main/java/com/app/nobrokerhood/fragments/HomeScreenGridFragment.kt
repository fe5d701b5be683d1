/*
 * Shows home-screen tiles in a two-column Epoxy grid and turns a tile tap into navigation to an
 * activity, a bottom tab or a web page. onViewCreated reads the complaint feature flags, creates
 * the presenter, draws the current list, asks the presenter to load tiles, hooks the scroll
 * listener and registers with EventBus. onDestroyView detaches the presenter and unregisters, so
 * these two methods must stay paired. The HomeScreenView overrides updateView and showDueCount
 * rebuild the grid from the list and duesCount fields, and a MaintenanceSummaryRefreshEvent starts
 * the same tile load again. Taps pass several guards in onTileClickNavigation before reaching a
 * tileid branch or the generic web-URL path.
 */
package com.app.nobrokerhood.fragments

import safety.SafeRunner
import listeners.BottomNavBarController
import listeners.TileClickHandler
import listeners.TileClickListener
import repository.HomeScreenRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import views.HomeScreenView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.payment.HomeScreenPresenter
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.app.nobrokerhood.HomeTileEpoxyModel
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.ActivityDynamicDirectory
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.InviteGuestActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.SosStep1Activity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.HomeTileNames
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import utils.AnalyticsTracker
import utils.AppLog
import storage.SecureStorage

/**
 * Serves as its own HomeScreenView for the presenter and as the TileClickListener set on every
 * tile model it builds.
 */
class HomeScreenGridFragment : SuperFragment(), HomeScreenView, TileClickListener {
    private val TAG = HomeScreenGridFragment::class.java.simpleName
    /**
     * Null until onViewCreated finds it, so every use checks for null first.
     */
    var epoxy_home_grid: EpoxyRecyclerView? = null
    private var epoxyController: EpoxyController? = null
    /**
     * Created in onViewCreated; the non-null assertions in onDestroyView and refreshEvent depend
     * on that having run.
     */
    private var presenter: HomeScreenPresenter? = null
    /**
     * Starts empty, so the first grid drawn in onViewCreated has no tiles until this list is
     * replaced and the grid is rebuilt.
     */
    override var list: List<HomeTileNames> = emptyList()
    /**
     * Set from feature flags in getSocietyFeatures and used only to rewrite the SUPPORT_TICKET
     * tile description.
     */
    var isCommunityComplaintsDisabled = false
    var isPersonalComplaintsDisabled = false
    /**
     * Kept as text but parsed with Integer.parseInt on every model build, so it must always hold a
     * decimal integer; "0" means no dues marker.
     */
    var duesCount = "0"
    lateinit var tileClickHandler : TileClickHandler
    /**
     * Read only by the CHAT_FEATURE branch; while it is null, that tap records analytics and does
     * nothing else.
     */
    var bottomNavBarSelection : BottomNavBarController?=null
    /**
     * Adds an EpoxyRecyclerView scroll change listener
     */
    private fun addEpoxyScrollListener() {
        SafeRunner.run {
            if (epoxy_home_grid != null) {
                // Setting this listener replaces any earlier one on the view, and it is set once
                // per view creation.
                epoxy_home_grid!!.setOnScrollChangeListener { v: View?,
                                                              scrollX: Int,
                                                              scrollY: Int,
                                                              oldScrollX: Int,
                                                              oldScrollY: Int ->
                    if (v != null && activity != null && activity is HomeActivity) {
                        // A downward scroll shrinks the admin FAB, and any other change expands
                        // it. For example, oldScrollY 120 to scrollY 180 shrinks it, while 180 to
                        // 120, or no vertical change, expands it.
                        if (scrollY > oldScrollY) {
                            //fab shrink
                            (activity as HomeActivity).setAdminFabExpanded(false, true)
                        } else {
                            //fab extended
                            (activity as HomeActivity).setAdminFabExpanded(true, true)
                        }
                    }
                }
            }
        }
    }

    private fun getSocietyFeatures() {
        // Keys that are absent leave the defaults (false) unchanged.
        val featureFlags =
            AnalyticsTracker.getInstance().featureFlags
        // Called only from onViewCreated, so a flag change reaches the grid only after the view is
        // created again.
        if (featureFlags.containsKey("DISABLE_COMMUNITY_COMPLAINT")) {
            isCommunityComplaintsDisabled =
                featureFlags["DISABLE_COMMUNITY_COMPLAINT"]!!
        }
        if (featureFlags.containsKey("DISABLE_PERSONAL_COMPLAINT")) {
            isPersonalComplaintsDisabled =
                featureFlags["DISABLE_PERSONAL_COMPLAINT"]!!
        }
    }

    /**
     * Has an effect only when the host is HomeActivity; under any other host the call is ignored.
     */
    private fun showToolbar(show: Boolean) {
        if (activity is HomeActivity) {
            (activity as HomeActivity).updateQuickActionVisibility(show)
        }
    }

    override fun getFragmentName(): String {
        return "HomeScreenGridFragment"
    }

    override fun hideCountView() {
        AppLog.debug(TAG, "hideCountView")
    }

    override fun hideNewIndicatorView() {
        AppLog.debug(TAG, "hideNewIndicatorView")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home_grid, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the presenter created in onViewCreated.
        presenter!!.detach()
        // Balances the register call in onViewCreated. Without it, a destroyed view would still
        // receive refreshEvent, and the next onViewCreated would register the same subscriber
        // twice, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment hides the host's quick actions, and showing it shows them again.
        showToolbar(!hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onTileClickNavigation(view: View, homeTileNames: HomeTileNames) {
        // While the handler reports a click in progress, a tile tap is ignored. The check comes
        // before the verification prompt so that a second tap cannot open the prompt twice.
        // tileClickHandler is lateinit and is never assigned here, so touching it before it is set
        // throws, and the null comparison cannot stop that.
        if (tileClickHandler != null && tileClickHandler.isClickInProgress()) {
            return
        }
        // A missing preference reads as false, so an unverified user is sent to verification and
        // no tile opens.
        if (!SecureStorage.getInstance().getBoolean(view.context, "userVerifiedPref", false)) {
            AnalyticsTracker.getInstance().startUserVerification(view.context)
            return
        }
        // A second handler gate, checked only after verification has passed.
        if (tileClickHandler != null && !tileClickHandler.canProceed()) {
            return
        }
        // A null tileid, or an id that matches no branch, falls through to the generic web-URL
        // handling after the when block.
        if (homeTileNames.tileid != null) {
            when (homeTileNames.tileid) {
                "DIRECTORY" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "Directory-home", HashMap())
                    val directory = Intent(view.context, ActivityDynamicDirectory::class.java)
                    if (homeTileNames.screenTitle != null) {
                        directory.putExtra("title", homeTileNames.screenTitle)
                    }
                    // The intent is built from view.context but started through the fragment
                    // context. If the fragment is detached, that context is null and the tap does
                    // nothing.
                    if (context != null) context!!.startActivity(directory)
                    return
                }
                "MAINTENANCE_FEATURE" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "Maintenance-home", HashMap())
                    val societyId = AnalyticsTracker.getInstance().getSocietyId(context)
                    val apartmentId = AnalyticsTracker.getInstance().getCurrentApartment().id
                    // The title is saved under key_maintenance_title in addition to being passed
                    // as an intent extra.
                    SecureStorage.getInstance().putString(
                        context,
                        "key_maintenance_title",
                        homeTileNames.screenTitle
                    )
                    val maintenance = Intent(context, MaintenanceActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        maintenance.putExtra("title", homeTileNames.screenTitle)
                    }
                    // Unlike FACILITY_FEATURE, this branch does not check whether the society id
                    // is empty before launching.
                    maintenance.putExtra("societyId", societyId)
                    maintenance.putExtra("apartmentId", apartmentId)
                    if (context != null) context!!.startActivity(maintenance)
                    return
                }
                "MY_SERVICES" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "DomesticStaff-home", HashMap())
                    val domestic = Intent(view.context, MyDailyHelpActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        domestic.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(domestic)
                    return
                }
                "CHAT_FEATURE" -> {
                    try {
                        AnalyticsTracker.getInstance().trackEvent("PageOpen", "Chat-home", HashMap())
                        // The tab switches only when the host is HomeActivity. Any exception is
                        // logged and swallowed, and the branch returns either way, so it never
                        // reaches the web path.
                        if (context is HomeActivity) {
                            if (bottomNavBarSelection != null) {
                                bottomNavBarSelection!!.selectTab("FORUM")
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                    return
                }
                "SOS" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "SOS-home", HashMap())
                    val sos = Intent(context, SosStep1Activity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        sos.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(sos)
                    return
                }
                "ADMIN_APP" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen-Admin")
                    // A non-empty webUrl sends the admin tile to a web page. Only an empty webUrl
                    // opens the native AdminActivity below.
                    if (!TextUtils.isEmpty(homeTileNames.webUrl)) {
                        val authHash = AnalyticsTracker.getAuthHash(context)
                        var url = homeTileNames.webUrl
                        // If the URL contains "@hash", every occurrence is replaced by the auth
                        // hash; otherwise the hash is appended as a query parameter. For example,
                        // "page?x=1" becomes "page?x=1&hash=H" and "page" becomes "page?hash=H".
                        if (url.contains("@hash")) {
                            url = url.replace("@hash", authHash)
                        } else {
                            if (url.contains("?")) {
                                url = "$url&hash=$authHash"
                            } else {
                                url = "$url?hash=$authHash"
                            }
                        }
                        // A URL containing "openInHybrid=true" records the open time in
                        // SessionStore and opens HybridGenericActivity. Any other URL goes to
                        // openWebView, with the context cast to Activity.
                        if (url.contains("openInHybrid=true")) {
                            SessionStore.setLastOpenTime(System.currentTimeMillis())
                            HybridGenericActivity.start(context, url)
                        } else {
                            AnalyticsTracker.getInstance().openWebView(
                                context as Activity?,
                                1436, url
                            )
                        }
                        return
                    }
                    SecureStorage.getInstance().putString(
                        context,
                        "key_admin_title",
                        homeTileNames.screenTitle
                    )
                    val admin = Intent(context, AdminActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        admin.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(admin)
                    return
                }
                "SEARCH" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "LocalServices-home", HashMap())
                    // Search is handed to the click handler instead of starting an activity here.
                    if (tileClickHandler != null) {
                        tileClickHandler.onSearchClicked()
                    }
                    return
                }
                "FACILITY_FEATURE" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "Amenities-home", HashMap())
                    val societyId = AnalyticsTracker.getInstance().getSocietyId(context)
                    val apartmentId = AnalyticsTracker.getInstance().getCurrentApartment().id
                    // An empty society id logs a warning and opens nothing.
                    if (TextUtils.isEmpty(societyId)) {
                        AppLog.warn("HOME TILE", "society id is null or empty")
                        return
                    }
                    val facility = FacilitiesActivity.newIntent(
                        context,
                        societyId,
                        apartmentId,
                        false,
                        null,
                        null
                    )
                    if (homeTileNames.screenTitle != null) {
                        facility.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(facility)
                    return
                }
                "VISITORS" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "Visitors-home", HashMap())
                    val visitors = Intent(context, VisitorsActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        visitors.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(visitors)
                    return
                }
                "NOTIFY" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "NotifyGate-home", HashMap())
                    val notifyGate = Intent(view.context, NotifyGateActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        notifyGate.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(notifyGate)
                    return
                }
                "NOTICE" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "NoticeBoard-home", HashMap())
                    val noticeBoard = Intent(context, NoticeBoardActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        noticeBoard.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(noticeBoard)
                    return
                }
                "SUPPORT_TICKET" -> {
                    // This branch writes a log line instead of sending the PageOpen analytics
                    // event used by the other branches.
                    AppLog.info("not_refresh_data", "Click")
                    val newComplaint = Intent(context, NewComplaintsActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        newComplaint.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(newComplaint)
                    return
                }
                "INVITE" -> {
                    AnalyticsTracker.getInstance().trackEvent("PageOpen", "InviteGuest-home", HashMap())
                    val inviteGuest = Intent(context, InviteGuestActivity::class.java)
                    if (homeTileNames.screenTitle != null) {
                        inviteGuest.putExtra("title", homeTileNames.screenTitle)
                    }
                    if (context != null) context!!.startActivity(inviteGuest)
                    return
                }
            }
        }
        // Reached only for a null or unmatched tileid. The event name joins the tileid with
        // "-home", so a null tileid is tracked as "null-home".
        AnalyticsTracker.getInstance().trackEvent("PageOpen", homeTileNames.tileid + "-home", HashMap())
        // An empty webUrl means the tap records the event and opens nothing.
        if (!TextUtils.isEmpty(homeTileNames.webUrl)) {
            val authHash = AnalyticsTracker.getAuthHash(context)
            var url = homeTileNames.webUrl
            // Uses the same hash substitution and hybrid-or-webview choice as the ADMIN_APP
            // branch.
            if (url.contains("@hash")) {
                url = url.replace("@hash", authHash)
            } else {
                if (url.contains("?")) {
                    url = "$url&hash=$authHash"
                } else {
                    url = "$url?hash=$authHash"
                }
            }
            if (url.contains("openInHybrid=true")) {
                SessionStore.setLastOpenTime(System.currentTimeMillis())
                HybridGenericActivity.start(context, url)
            } else {
                AnalyticsTracker.getInstance().openWebView(
                    context as Activity?,
                    1436, url
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setRecyclerView and addEpoxyScrollListener, because both do nothing
        // while the view is null.
        epoxy_home_grid = view.findViewById(R.id.epoxy_home_grid)
        getSocietyFeatures()
        AnalyticsTracker.initialize(view.context)
        presenter = HomeScreenPresenter(HomeScreenRepository(), this)
        // Draws the current list before the load is requested, which on a fresh fragment is the
        // empty default.
        setRecyclerView(list)
        val societyId = AnalyticsTracker.getInstance().getSocietyId(context)
        val apartmentId = AnalyticsTracker.getInstance().getCurrentApartment().id
        presenter!!.loadHomeTiles(societyId, apartmentId)
        addEpoxyScrollListener()
        // Registration comes last, after the presenter exists, because refreshEvent dereferences
        // the presenter.
        EventBus.getDefault().register(this)
    }

    /**
     * Uses the default EventBus thread mode, so it runs on whichever thread posts the event. The
     * event's contents are ignored, and any such event reloads the tiles.
     */
    @Subscribe
    fun refreshEvent(event: MaintenanceSummaryRefreshEvent?) {
        Log.d(TAG, "refreshEvent: ")
        // Reads the society id through the activity here, where onViewCreated uses the fragment
        // context.
        val societyId = AnalyticsTracker.getInstance().getSocietyId(activity)
        val apartmentId = AnalyticsTracker.getInstance().getCurrentApartment().id
        presenter!!.loadHomeTiles(societyId, apartmentId)
    }

    /**
     * Installs a new Epoxy build callback over the list passed in. Each call rebuilds every model,
     * including the flag-based descriptions and the dues marker.
     */
    fun setRecyclerView(list: List<HomeTileNames>) {
        if (epoxy_home_grid != null) {
            // Removing the item animator stops change animations when the models are rebuilt.
            epoxy_home_grid!!.setItemAnimator(null)
            epoxy_home_grid!!.withModels {
                epoxyController = this
                // A new two-column GridLayoutManager is created and set on every model build, not
                // once.
                val gridLayoutManager = GridLayoutManager(context, 2)
                if (epoxy_home_grid != null) {
                    epoxy_home_grid!!.layoutManager = gridLayoutManager
                    for ((index, tile) in list.withIndex()) {
                        if (tile.tileid != null) {
                            if (tile.tileid == "SUPPORT_TICKET") {
                                // This changes the tile object itself, so the new description
                                // stays in the list. With both flags on, the second assignment
                                // wins and the text is "Community issues".
                                if (isCommunityComplaintsDisabled) {
                                    tile.description = "Personal issues"
                                }
                                if (isPersonalComplaintsDisabled) {
                                    tile.description = "Community issues"
                                }
                            }
                        }

                        // Hide the maintenance tile for tenants when HIDE_PAYMENT_FOR_TENANT is enabled
                        if (tile.tileid != null && tile.tileid == "MAINTENANCE_FEATURE") {
                            // When the flag is on and the current apartment is a tenant's, the
                            // maintenance tile gets no model, and the event is tracked again on
                            // every rebuild.
                            if (AnalyticsTracker.isFeatureEnabled("HIDE_PAYMENT_FOR_TENANT", false)
                                && "TENANT" == AnalyticsTracker.getInstance().currentApartment.ownershipType
                            ) {
                                AnalyticsTracker.getInstance().trackEvent("hide_payment_tile_tenant")
                                continue
                            }
                        }
                        // Each model's Epoxy id is the tile's tileid.
                        HomeTileEpoxyModel()
                            .setTile(tile)
                            .id(tile.tileid)
                            .setTagCount(if (AnalyticsTracker.getInstance()
                                    .isNumeric(if (TextUtils.isEmpty(tile.tagCount)) "0" else tile.tagCount)
                            ) tile.tagCount else "0")
                            .setHasDues(Integer.parseInt(duesCount) > 0)
                            .setClickListener(this@HomeScreenGridFragment)
                            .spanSizeOverride { totalSpanSize, position, itemCount ->
                                if (position == itemCount - 1 && itemCount % 2 != 0) {
                                    return@spanSizeOverride 2
                                }
                                1
                            }
                            .addTo(this)
                    }
                }
            }
        }
    }

    override fun showCountView() {
        AppLog.debug(TAG, "showCountView")
    }

    /**
     * A null value keeps the previous count and skips the rebuild; any other value replaces the
     * count and redraws.
     */
    override fun showDueCount(dues: String?) {
        if (dues != null) {
            duesCount = dues
            setRecyclerView(list)
        }
    }

    override fun showNewIndicatorView() {
        AppLog.debug(TAG, "showNewIndicatorView")
    }

    /**
     * Rebuilds from the current list without loading anything new.
     */
    override fun updateView() {
        setRecyclerView(list)
    }
}
