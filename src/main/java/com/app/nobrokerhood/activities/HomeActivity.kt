/*
 * Sets up the toolbar, drawer, view model, bottom tabs and admin button, and hands any deeplink or
 * visit push to DeeplinkHandler. It then starts two requests, one for the society config and one
 * for a promotion. The tile grid is created only once the config request answers, whether it
 * succeeds or fails, because the grid reads the stored "society" config. Each grid that attaches
 * gets Home as its tile click handler and tab controller. clickInProgress is set by every start
 * that passes through startActivityForResult and is cleared on resume. isForeground is true only
 * while Home is resumed.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.deeplink.DeeplinkHandler
import app.welrero.WelreRoBottomSheet
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.fragments.HomeScreenGridFragment
import com.app.nobrokerhood.models.Apartment
import com.app.nobrokerhood.models.ResidentApartment
import com.app.nobrokerhood.models.SocietyResponse
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionResponse
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice
import com.app.nobrokerhood.viewmodels.HomeViewModel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import common.ApiRequest
import common.PrefKeys
import dialogs.DeleteDocumentDialog
import listeners.BottomNavBarController
import listeners.TileClickHandler
import network.ApiCallback
import storage.SecureStorage
import utils.AnalyticsTracker
import utils.AppLog
import utils.PreferenceStore

/**
 * The home screen of a signed-in user: loads the society's config ("society"), then shows the
 * tile grid; the bottom tabs, and the admin button for admins.
 */
class HomeActivity : BaseActivity(), TileClickHandler, BottomNavBarController, DeleteDocumentDialog.IRetrieveExternalUrl {

    /** What a deeplink asked the FORUM tab to show ("FORUM", "CHATS", "POLLS"). */
    var featureName: String? = null

    /** The poll a deeplink asked the polls page to open. */
    var pollId: String? = null

    /** The bottom navigation's selected tab. */
    var selectedTab = "HOME"
        /**
         * Changed only by tab clicks through showTab and by selectTab.
         */
        private set

    /** A tile has started a screen and Home has not come back to the front since. */
    private var clickInProgress = false
    /**
     * The grid that showHomeGrid last created. It is null until the config request first answers,
     * and until then switching tabs only records the tab.
     */
    private var homeGrid: HomeScreenGridFragment? = null
    private lateinit var toolbar: MaterialToolbar
    private lateinit var bottomNav: BottomNavigationView
    private lateinit var adminFab: ExtendedFloatingActionButton
    /**
     * Created once in onCreate; other code can only read it.
     */
    lateinit var homeViewModel: HomeViewModel
        private set
    /**
     * Tab name to menu id. selectTab looks it up by name, and showTab looks it up by id.
     */
    private val tabs = mapOf("HOME" to R.id.tab_home, "FORUM" to R.id.tab_forum, "PROFILE" to R.id.tab_profile)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The Android view model factory gives HomeViewModel the Application.
        homeViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[HomeViewModel::class.java]
        // The view model emits an intent and request code pair, and starting it here also sets
        // clickInProgress.
        homeViewModel.bluetoothLiveData.observe(this) { request -> request?.let { startActivityForResult(it.first, it.second) } }
        // Falls back to the app name when there is no stored user or name.
        title = AnalyticsTracker.getInstance().getUserData(this)?.data?.person?.name ?: getString(R.string.app_name)
        HomeDrawer(this).load()
        // Registered before any grid is added, so every grid gets its handlers when it attaches,
        // including one the fragment manager restores.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is HomeScreenGridFragment) {
                fragment.tileClickHandler = this
                fragment.bottomNavBarSelection = this
            }
        }
        bottomNav = findViewById(R.id.bottom_nav)
        bottomNav.setOnItemSelectedListener { item -> showTab(item.itemId); true }
        adminFab = findViewById(R.id.admin_fab)
        // Shown only when the stored is_admin flag is true; otherwise the button keeps the
        // layout's visibility.
        if (SecureStorage.getInstance().getBoolean(this, "is_admin", false)) adminFab.visibility = View.VISIBLE
        adminFab.setOnClickListener {
            startActivity(Intent(this, AdminActivity::class.java).putExtra("title", getString(R.string.home_admin)))
        }
        val deeplink = intent.getStringExtra("deeplink") ?: ""
        // A visit push can carry visitId without a deeplink. Both cases run the society change
        // with the intent's society and apartment ids, and either id may be null.
        if (deeplink.isNotEmpty() || intent.hasExtra("visitId")) {
            deeplinkHandler(deeplink).handleSocietyChange(intent.getStringExtra("societyId"), intent.getStringExtra("apartmentId"))
        }
        // Both requests run at the same time, and neither waits for the other.
        loadSociety()
        loadPromotion()
        com.app.nobrokerhood.inappreview.InAppReviewManager.preload()
        com.app.nobrokerhood.inappreview.InAppReviewManager.startReviewTrigger()
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
        // Coming back to the front ends any screen a tile started, so tiles can act again.
        clickInProgress = false
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    /**
     * Activity's own startActivity also passes through this three-argument form, so any screen
     * Home starts sets the flag.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        clickInProgress = true
        super.startActivityForResult(intent, requestCode, options)
    }

    /** The user switched to [apartment]: its user properties go out, the carousels start afresh and Home shows its society. */
    fun selectApartment(apartment: Apartment) {
        // Wraps the apartment for the view model. The society is reloaded only when the switch
        // happened and Home still exists, which rebuilds the grid for the new society.
        val selected = ResidentApartment().apply { this.apartment = apartment }
        homeViewModel.selectApartment(selected, true) { _, switched -> if (switched && !isDestroyed) loadSociety() }
    }

    /**
     * Builds a new handler on each call, bound to the launching intent, with Home as the tab
     * switcher so a deeplink can change the tab.
     */
    private fun deeplinkHandler(deeplink: String) = DeeplinkHandler(this, deeplink, intent).also { it.setTabSwitcher(this) }

    /** Stores the society's config (feature flags), then shows the grid, which reads it. */
    private fun loadSociety() {
        // With no society id, an empty string is sent.
        val params = hashMapOf("societyId" to (AnalyticsTracker.getInstance().getSocietyId(this) ?: ""))
        ApiRequest(PrefKeys.SOCIETY_CONFIG_URL, params, Request.Method.GET, object : ApiCallback<SocietyResponse> {
            override fun onSuccess(response: SocietyResponse?) {
                // The config is stored only when data is present, but the grid is shown either
                // way.
                response?.data?.let { PreferenceStore.putObject(this@HomeActivity, "society", it) }
                showHomeGrid()
                // Runs after the grid is shown, with the same data, which may be null.
                offerWhatsAppAlerts(response?.data)
            }

            override fun onError(error: VolleyError?) {
                error?.let { AppLog.e(it) }
                // On failure the grid still appears and reads whatever config an earlier load
                // stored.
                showHomeGrid()
            }
        }, SocietyResponse::class.java).execute()
    }

    /** Offers WhatsApp alerts once: while the society's config has an offer and the dialog was never closed. */
    private fun offerWhatsAppAlerts(society: com.app.nobrokerhood.models.Society?) {
        // With no offer, nothing is stored and no dialog is shown; each offer that does arrive
        // overwrites the stored one.
        val offer = society?.whatsAppAlert ?: return
        SecureStorage.getInstance().put(this, "whats_app_alert", offer)
        // An alertShownTime of 0 means the dialog has never been recorded as shown; any other
        // value stops the offer.
        if (isDestroyed || SecureStorage.getInstance().getLong(this, "alertShownTime", 0L) != 0L) return
        com.app.nobrokerhood.fragments.DialogWhatsAppAlert().show(supportFragmentManager, "DialogWhatsAppAlert")
    }

    /** Shows the promotion that the backend has for the user; its close is reported, so the backend offers it no more. */
    private fun loadPromotion() {
        // With no user id, an empty string is sent.
        val userId = AnalyticsTracker.getInstance().getUserId(this) ?: ""
        ApiRequest(PrefKeys.PROMOTION_URL, hashMapOf("userId" to userId), Request.Method.GET, object : ApiCallback<PromotionResponse> {
            override fun onSuccess(response: PromotionResponse?) {
                val promotion = response?.data ?: return
                // A response that arrives after Home is destroyed or its state is saved is
                // dropped, because showing a fragment then would throw.
                if (isDestroyed || supportFragmentManager.isStateSaved) return
                // A sheet the fragment manager restored (rotation) is kept and gets the listener again.
                val sheet = supportFragmentManager.findFragmentByTag("WelreRoBottomSheet") as? WelreRoBottomSheet ?: WelreRoBottomSheet(promotion)
                // The listener is set on both new and restored sheets. A missing jid is sent as an
                // empty string.
                sheet.setListener(object : WelreRoBottomSheet.WelreRoEventListener {
                    override fun onNudgeCloseEvent() {
                        val params = hashMapOf("userId" to userId, "jid" to (promotion.jid ?: ""))
                        // The close POST has no callback, so its answer and any failure go unseen.
                        ApiRequest(PrefKeys.PROMOTION_CLOSE_URL, params, Request.Method.POST, null, PromotionResponse::class.java).execute()
                    }
                })
                // A restored sheet is already added, so show is skipped and no second copy
                // appears.
                if (!sheet.isAdded) sheet.show(supportFragmentManager, "WelreRoBottomSheet")
            }

            override fun onError(error: VolleyError?) {
                error?.let { AppLog.e(it) }
            }
        }, PromotionResponse::class.java).execute()
    }

    private fun showHomeGrid() {
        if (isDestroyed) return
        val grid = HomeScreenGridFragment()
        // Every call replaces the container's grid with a new one. Allowing state loss keeps a
        // late answer from throwing, but that commit may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.home_container, grid).commitAllowingStateLoss()
        homeGrid = grid
    }

    private fun showTab(itemId: Int) {
        // An id that is not in tabs leaves selectedTab unchanged, but the grid is still hidden for
        // any tab other than home.
        tabs.entries.firstOrNull { it.value == itemId }?.let { selectedTab = it.key }
        val grid = homeGrid ?: return
        val transaction = supportFragmentManager.beginTransaction()
        if (itemId == R.id.tab_home) transaction.show(grid) else transaction.hide(grid)
        transaction.commitAllowingStateLoss()
    }

    override fun selectTab(tab: String) {
        selectedTab = tab
        // Setting the selected item behaves like a tap, so the item listener runs showTab. An
        // unknown name changes only selectedTab.
        tabs[tab]?.let { bottomNav.selectedItemId = it }
    }

    /**
     * True from the last start through startActivityForResult until the next onResume.
     */
    override fun isClickInProgress() = clickInProgress

    /**
     * False once Home is finishing.
     */
    override fun canProceed() = !isFinishing

    override fun onSearchClicked() {
        startActivity(Intent(this, ResidentDirectorySearchActivity::class.java).putExtra("title", getString(R.string.search_title)))
    }

    fun setAdminFabExpanded(expanded: Boolean, animate: Boolean) {
        if (expanded) adminFab.extend() else adminFab.shrink()
    }

    fun updateQuickActionVisibility(show: Boolean) {
        // Hides or shows the whole toolbar.
        toolbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onShortUrlRetrieved(url: String, flag: String) {
        // The retrieved URL is treated as a deeplink and handled against Home's launching intent.
        deeplinkHandler(url).handleDeeplink()
    }

    /**
     * The details screen gets the notice id, with the subject as its title.
     */
    override fun onExternalNoticeRetrieved(notice: Notice, flag: String) {
        startActivity(
            Intent(this, NoticeBoardDetailsActivity::class.java)
                .putExtra("noticeId", notice.id).putExtra("title", notice.subject)
        )
    }

    companion object {
        /**
         * Set in onResume and cleared in onPause.
         */
        @JvmStatic
        var isForeground = false
    }
}
