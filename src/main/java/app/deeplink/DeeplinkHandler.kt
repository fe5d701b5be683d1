/*
 * Routes a deeplink string that arrives with an Intent to the matching app screen, or hands it to
 * a hybrid web view or the browser. handleSocietyChange is the usual entry: it first checks
 * whether the link targets another apartment or society and shows a switch dialog if so, and
 * otherwise calls handleDeeplink. handleDeeplink resolves a screen name through DeeplinkParser and
 * reads ids from the Intent's extras. Short links and hybrid-eligible links are handled before the
 * ordered if/else chain that calls one open* method. Tab switches on HomeActivity depend on a
 * BottomNavBarController supplied through setTabSwitcher before dispatch.
 */
package app.deeplink

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import com.app.nobrokerhood.activities.BaseActivity
import com.app.nobrokerhood.activities.CreateTicketActivity
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.MyFamilyMemberActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.ReferSocietyActivity
import com.app.nobrokerhood.activities.StartNewForumActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.fragments.ChangeSocietyDialog
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.Apartment
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nobroker.chatSdk.ui.main.NbChatMainActivity
import navigation.AppHelper
import listeners.BottomNavBarController
import dialogs.DeleteDocumentDialog
import storage.SecureStorage
import utils.AnalyticsTracker
import utils.AppLog
import utils.DeeplinkParser

class DeeplinkHandler(
    private var activity: BaseActivity,
    private var deeplink: String,
    private var intent: Intent
) : AppHelper {

    /**
     * Stays null until setTabSwitcher is called, and every selectTab call uses ?. on it.
     * Dispatching before it is set still updates HomeActivity's fields but switches no tab.
     */
    private var tabSwitcher: BottomNavBarController? = null
    /**
     * Extra key for the visit id. It is read in handleDeeplink and matches the literal key that
     * openVisitApproval writes for the next screen.
     */
    private val visitIdExtra = "visitId"
    private val profileAndVisitJsonExtra = "profileAndVisitJson"
    private val noticeIdExtra = "noticeId"

    /**
     * Resolves a short-link path through DeleteDocumentDialog, with HomeActivity as the callback.
     * The launch only happens when the activity is both the callback interface and HomeActivity;
     * any other host makes the call do nothing.
     */
    private fun openShortUrl(baseHost: String?) {
        if (activity is DeleteDocumentDialog.IRetrieveExternalUrl && activity is HomeActivity) {
            val externalNoticeCallback = activity as HomeActivity
            val fetchExternalNoticesData = DeleteDocumentDialog(
                activity,
                externalNoticeCallback,
                "retrieveShortUrl"
            )
            fetchExternalNoticesData.retrieveShortUrl(baseHost)
        }
    }

    /**
     * Explicit no-op branch target, so handleDeeplink can name the magic-link case instead of
     * leaving its branch empty.
     */
    private fun ignore() {
        //DoNothing
    }

    /**
     * Used for both ADD_FAMILY and MY_FAMILY. The analytics event name is built from the feature
     * name, e.g. "ADD_FAMILY" gives "open_ADD_FAMILY", and the same name is forwarded as the
     * "deeplink" extra.
     */
    private fun openFamilyMember(featureName: String) {
        val eventName = "open_" + featureName
        AnalyticsTracker.getInstance()
            .trackEvent("In_app", eventName, HashMap())
        val intent = Intent(activity, MyFamilyMemberActivity::class.java)
        intent.putExtra("deeplink", featureName)
        activity.startActivity(intent)
    }

    /**
     * Starts the chat screen with a fresh Intent; nothing from the incoming intent is copied into
     * it.
     */
    private fun openChat(intent: Intent?) {
        val chatIntent = Intent(activity, NbChatMainActivity::class.java)
        activity.startActivity(chatIntent)
    }

    /**
     * Each id is put into the dialog arguments only when non-null, so the dialog gets whichever of
     * societyId and apartmentId the link carried.
     */
    private fun showChangeSocietyDialog(societyId: String?, apartmentId: String?) {
        val changeSocietyDialog = ChangeSocietyDialog()
        val bundle = Bundle()
        if (apartmentId != null) {
            bundle.putString("apartmentId", apartmentId)
        }
        if (societyId != null) {
            bundle.putString("societyId", societyId)
        }
        changeSocietyDialog.arguments = bundle
        changeSocietyDialog.show(activity.getSupportFragmentManager(), "ChangeSocietyDialog")
    }

    fun openStartForum() {
        val intent = Intent(activity, StartNewForumActivity::class.java)
        AnalyticsTracker.getInstance()
            .trackEvent("In_app", "in_app_start_forum", HashMap())
        activity.startActivity(intent)
    }

    /**
     * Opens MaintenanceActivity for several payment-related screens. The title comes from
     * SecureStorage, defaulting to "Payments". The feature name is picked by case-insensitive
     * comparison with screen: "Recharge" gives "RECHARGE", "LEDGER" gives "LEDGER", and
     * "MAINTENANCE" matches none of the checks, so it stays "Payments". Empty society or apartment
     * ids fall back to the current ones held by AnalyticsTracker.
     */
    override fun openMaintenance(
        societyID: String,
        apartmentId: String, screen: String,
        invoiceId: String?, receiptId: String?
    ) {
        val title = SecureStorage.getInstance().getString(
            activity,
            "key_maintenance_title",
            "Payments"
        )
        var featureName = "Payments"
        if ("maintenance/advance_pay".equals(screen, true)) {
            featureName = "ADVANCE"
        }
        if ("recharge".equals(screen, true)) {
            featureName = "RECHARGE"
        }
        if ("ledger".equals(screen, true)) {
            featureName = "LEDGER"
        }
        val intent = Intent(activity, MaintenanceActivity::class.java)
        intent.putExtra("extra-screen", screen)
        intent.putExtra("title", title)
        intent.putExtra("feature_name", featureName)
        // Invoice and receipt ids are attached only when non-blank. The "" that handleDeeplink
        // passes for TRANSACTION_HISTORY therefore adds no invoice_id extra.
        if (invoiceId != null && !invoiceId.isBlank()) {
            intent.putExtra("invoice_id", invoiceId)
        }
        if (receiptId != null && !receiptId.isBlank()) {
            intent.putExtra("receipt_id", receiptId)
        }
        intent.putExtra(
            "societyId",
            if (TextUtils.isEmpty(societyID)) AnalyticsTracker.getInstance().getSocietyId(
                activity
            ) else societyID
        )
        // If there is no current apartment, aptId becomes null and the apartmentId extra is put as
        // null.
        var aptId: String? = apartmentId
        if (TextUtils.isEmpty(apartmentId)) {
            val apartment = AnalyticsTracker.getInstance().getCurrentApartment()
            aptId = apartment?.id
        }
        intent.putExtra("apartmentId", aptId)
        activity.startActivity(intent)
        AnalyticsTracker.getInstance()
            .trackEvent("AppPayments", "DeepLinkClick", HashMap())
    }

    /**
     * Runs in fixed stages: short links, then hybrid-eligible links, then reading extras, then a
     * single dispatch chain. Any return in the first two stages ends the whole method, so no
     * screen is also opened from the chain. The outer catch logs any exception thrown while the
     * extras are read or a screen is launched.
     */
    fun handleDeeplink() {
        try {
            var featureName = DeeplinkParser.getInstance().getScreen(deeplink)
            // Failures here, such as a non-HomeActivity host on the notice path or bad JSON in
            // hybrid_supported_deeplinks, are logged and the method falls through to normal
            // dispatch.
            try {
                //Handle external notices
                if (deeplink.contains("https://short.example/g/")) {
                    if (deeplink.contains("/g/notice")) {
                        //Notice in external system
                        AnalyticsTracker.getInstance().logEvent("read_shared_notice")
                        // The notice id is whatever follows the notice prefix, taken by replacing
                        // that prefix with nothing. The cast below requires the host to be
                        // HomeActivity.
                        val extNoticeId = deeplink.replace(
                            "https://short.example/g/notice/",
                            ""
                        )
                        val fetchExternalNoticesData =
                            DeleteDocumentDialog(
                                activity,
                                activity as HomeActivity,
                                "FetchExternalNotices"
                            )
                        fetchExternalNoticesData.fetchExternalNotice(extNoticeId)
                        //Return from the flow, as we have already handled
                        return
                    }
                    //Some other short URL
                    openShortUrl(deeplink.replace("https://short.example/g/", ""))

                    //Return from the flow, as we have already handled
                    return
                }
                // Hybrid routing is off unless the stored flag is true. When it is on, three
                // checks run in order: the stored keyword, then a case-insensitive file suffix
                // (e.g. a link ending "Report.PNG"), then the stored pattern list.
                val isHybridSupportEnabled = SecureStorage.getInstance().getBoolean(activity,
                        "enable_hybrid_deeplink_support", false)
                if (isHybridSupportEnabled) {
                    val hybridDeepLinkKeyword = SecureStorage.getInstance().getString(activity,
                            "hybrid_deeplink_keyword", "")
                    // An empty stored keyword is skipped explicitly, so the keyword check cannot
                    // route every link to the hybrid view.
                    if (hybridDeepLinkKeyword.isNotEmpty() && deeplink.contains(hybridDeepLinkKeyword)) {
                        HybridDeeplinkActivity.start(activity, deeplink)
                        return
                    } else if (deeplink.endsWith("pdf", true)
                            || deeplink.endsWith("jpeg", true)
                            || deeplink.endsWith(
                                "jpg",
                                true
                            )
                            || deeplink.endsWith("png", true)
                        ) {
                        //File links such as pdf, png, jpg and jpeg open in the hybrid view
                        featureName = ""
                        HybridDeeplinkActivity.start(activity, deeplink)
                        return
                    } else {
                        // The stored value is a JSON array of strings parsed with Gson. Each entry
                        // is tried with matchesDeeplink, and the first match opens the hybrid view
                        // and returns.
                        val hybridDeeplinks =
                            SecureStorage.getInstance().getString(activity,
                                    "hybrid_supported_deeplinks", "")
                        var urlList: List<String> =
                            ArrayList()
                        urlList = if (!TextUtils.isEmpty(hybridDeeplinks)) {
                            val type = object : TypeToken<List<String>>() {}.type
                            Gson().fromJson<List<String>>(
                                hybridDeeplinks,
                                type
                            )
                        } else {
                            ArrayList()
                        }
                        for (url in urlList) {
                            if (AnalyticsTracker.matchesDeeplink(deeplink, url)) {
                                HybridDeeplinkActivity.start(activity, deeplink)
                                return
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
            // Each id defaults to "" when the extra is absent. An extra that is present but holds
            // null turns into the text "null" through toString().
            val ticket_id = if (intent.hasExtra("ticketId")) intent.getStringExtra("ticketId")
                .toString() else ""
            val society_id = if (intent.hasExtra("societyId")) intent.getStringExtra("societyId")
                .toString() else ""
            val apartment_id = if (intent.hasExtra("apartmentId")) intent.getStringExtra(
                "apartmentId"
            )
                .toString() else ""
            val poll_id = if (intent.hasExtra("pollId")) intent.getStringExtra("pollId")
                .toString() else ""
            val hybridUrl = if (intent.hasExtra("hybridUrl")) intent.getStringExtra(
                "hybridUrl"
            ).toString() else ""
            val mVisitDetailsID = if (intent.hasExtra(
                    visitIdExtra
                )
            ) intent.getStringExtra(visitIdExtra).toString() else ""
            val mProfileAndVisitDetails = if (intent.hasExtra(
                    profileAndVisitJsonExtra
                )
            ) intent.getStringExtra(profileAndVisitJsonExtra).toString() else ""
            val mNoticeIdDetails = if (intent.hasExtra(noticeIdExtra)) intent.getStringExtra(
                noticeIdExtra
            ).toString() else ""
            // These two check only for null, not with hasExtra, so they are "" when missing and
            // otherwise the raw string.
            val invoiceId =
                if (intent.getStringExtra("invoice_id") == null) "" else intent.getStringExtra("invoice_id")
            val receiptId = if (intent.getStringExtra("receipt_id") == null) "" else intent.getStringExtra("receipt_id")

            // Runs independently of the dispatch chain below. When both visit extras are present,
            // approval opens and the chain may still start another screen after it.
            if (!TextUtils.isEmpty(
                    mVisitDetailsID
                ) && !TextUtils.isEmpty(mProfileAndVisitDetails)
            ) {
                openVisitApproval(mVisitDetailsID, mProfileAndVisitDetails)
            }

            // Only the first branch whose check passes runs, so order matters wherever one check
            // could match more than one feature name. New routes must be placed with that in mind.
            if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "COMPLAINTS_TICKETS"
                )
            ) openComplaint(ticket_id)
            else if (AnalyticsTracker.matchesDeeplink(featureName, "SELF_DAILY_HELP")) openDailyHelp()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "VISITOR_CURRENT")) openVisitors(
                "0",
                featureName
            )
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "VISITOR_UPCOMING"
                )
            ) openVisitors("1", featureName)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "VISITOR_PAST"
                )
            ) openVisitors("2", featureName)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "VISITOR_COURIER"
                )
            ) openVisitors("3", featureName)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "VISITOR_DENIED"
                )
            ) openVisitors("4", featureName)
            else if (AnalyticsTracker.matchesDeeplink(featureName, "NOTICE")) {
                // A noticeId extra opens that notice directly. Without one, the board opens on tab
                // "0".
                if (mNoticeIdDetails.isNotEmpty()) openNoticeDetails(mNoticeIdDetails) else openNoticeBoard(
                    "0"
                )
            } else if (AnalyticsTracker.matchesDeeplink(featureName, "CREATE_TICKET")) openCreateTicket()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "NOTIFY_GATE")) openNotifyGate()
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "START_DISCUSSION"
                )
            ) openStartForum()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "MAINTENANCE")) openMaintenance(
                society_id,
                apartment_id,
                featureName,
                null,
                null
            )
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "TRANSACTION_LIST"
                )
            ) openMaintenance(
                society_id,
                apartment_id,
                featureName,
                null,
                null
            )
            else if (AnalyticsTracker.matchesDeeplink(featureName, "CHAT_MESSAGE")) openChat(intent)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "already-paid"
                )
            ) openMaintenance(society_id, apartment_id, featureName, invoiceId, null)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "TRANSACTION_HISTORY"
                )
            ) openMaintenance(society_id, apartment_id, featureName, "", receiptId)
            else if (AnalyticsTracker.matchesDeeplink(featureName, "recharge")) openMaintenance(
                society_id,
                apartment_id,
                featureName,
                null,
                null
            )
            else if (AnalyticsTracker.matchesDeeplink(featureName, "bookings")) openFacilities(
                society_id,
                apartment_id,
                "bookings"
            )
            else if (AnalyticsTracker.matchesDeeplink(featureName, "subscriptions")) openFacilities(
                society_id,
                apartment_id,
                "classes-unsubscribe"
            )
            else if (AnalyticsTracker.matchesDeeplink(featureName,
                    "classes") && !AnalyticsTracker.getRemoteConfigBoolean("DISABLE_CLASS_RESIDENT_APP", false)
            ) openFacilities(society_id, apartment_id, "classes")
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "classes-unsubscribe"
                )
            ) openFacilities(society_id, apartment_id, "classes-unsubscribe")
            else if (AnalyticsTracker.matchesDeeplink(featureName, "SUPPORT")) openSupport()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "FORUM")) openForumTab()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "CHAT")) openChatsTab()
            else if (AnalyticsTracker.matchesDeeplink(featureName, "AMENITIES")) openFacilities(
                society_id,
                apartment_id,
                "amenities"
            )
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "profile/whatsapp_consent"
                )
            ) openProfile(featureName)
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "profile"
                )
            ) openProfile(featureName)
            else if (AnalyticsTracker.matchesDeeplink(featureName, "REFER_EARN")) openReferSociety()
            else if (AnalyticsTracker.matchesDeeplink(
                    featureName,
                    "maintenance/advance_pay"
                )
            ) openMaintenance(society_id, apartment_id, featureName, null, null)
            else if (AnalyticsTracker.matchesDeeplink(featureName, "ledger")) openMaintenance(
                society_id,
                apartment_id,
                featureName,
                null,
                null
            )
            else if (AnalyticsTracker.matchesDeeplink(featureName, "admin")) {
                // All five admin names go to openAdmin with the feature name, and openAdmin's when
                // block chooses the screen by exact string.
                openAdmin(hybridUrl, featureName)
            } else  if (AnalyticsTracker.matchesDeeplink(featureName, "admin_post_notice")) {
                openAdmin(hybridUrl, featureName)
            } else  if (AnalyticsTracker.matchesDeeplink(featureName, "admin_request_assistance")) {
                openAdmin(hybridUrl, featureName)
            } else  if (AnalyticsTracker.matchesDeeplink(featureName, "staff_approval")) {
                openAdmin(hybridUrl, featureName)
            } else  if (AnalyticsTracker.matchesDeeplink(featureName, "service_approval")) {
                openAdmin(hybridUrl, featureName)
            }
            else if (AnalyticsTracker.matchesDeeplink(featureName,
                    "polls")
            ) openPolls(poll_id)
            else if (featureName.equals(
                    "",
                    true
                ) && deeplink.isNotEmpty() && (deeplink.contains(
                    "::"
                ) || deeplink.contains("s3=magic"))
            )
            {
                //Magic link patterns are left alone
                ignore()
            } else if (featureName.equals(
                    "",
                    true
                ) && deeplink.isNotEmpty()
            )
            openExternalUrl() else if (featureName.equals(
                    "ADD_FAMILY",
                    true
                )
            ) {
                // The family routes use case-insensitive equals rather than matchesDeeplink, and
                // sit after the empty-name checks, so they run only for those exact names.
                openFamilyMember(featureName)
            } else if (featureName.equals(
                    "MY_FAMILY",
                    true
                )
            ) {
                openFamilyMember(featureName)
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Checks the apartment before the society. If the apartmentId differs from the current
     * apartment, only the apartment check applies. If findApartment returns null, nothing is shown
     * and handleDeeplink is not called. handleDeeplink runs only when the ids are absent or
     * already current, e.g. societyId equal to the current one ignoring case and apartmentId null.
     */
    fun handleSocietyChange(societyId: String?, apartmentId: String?) {
        if (apartmentId != null && apartmentId != AnalyticsTracker.getInstance()
                .getCurrentApartment().id
        ) {
            val apartment: Apartment? =
                AnalyticsTracker.getInstance().findApartment(
                    activity,
                    apartmentId
                )
            if (apartment != null) {
                showChangeSocietyDialog(societyId, apartmentId)
            }
        } else if (societyId != null && !societyId.equals(
                AnalyticsTracker.getInstance()
                    .getSocietyId(activity), true
            )
        ) {
            val society =
                AnalyticsTracker.getInstance().findSociety(
                    activity,
                    societyId,
                )
            if (society != null) {
                showChangeSocietyDialog(societyId, apartmentId)
            }
        } else {
            handleDeeplink()
        }
    }

    /**
     * Does nothing for users whose stored is_admin flag is false, and no analytics event is sent
     * for them. For admins the in_app_admin event is tracked after any branch, including a name
     * the when block does not list, which starts nothing.
     */
    fun openAdmin(hybridUrl: String, deeplink: String) {
        val isAdmin: Boolean = SecureStorage.getInstance().getBoolean(
            DoorAppController.getInstance(),
            "is_admin", false
        )
        if (isAdmin) {
            // An empty name opens the default admin screen. It carries hybridUrl only when that is
            // non-empty, the same as the "admin" case.
            if (!TextUtils.isEmpty(deeplink)) {
                when (deeplink) {
                    "admin" -> {
                        val intent = Intent(activity, AdminActivity::class.java)
                        if (!TextUtils.isEmpty(hybridUrl)) {
                            intent.putExtra("hybridUrl", hybridUrl)
                        }
                        activity.startActivity(intent)
                    }
                    "admin_post_notice" -> {
                        activity.startActivity(
                            AdminActivity.createIntent(
                                activity,
                                "admin_post_notice"
                            )
                        )
                    }
                    "admin_request_assistance" -> {
                        activity.startActivity(
                            AdminActivity.createIntent(
                                activity,
                                "admin_request_assistance"
                            )
                        )
                    }
                    "service_approval" -> {
                        activity.startActivity(
                            AdminActivity.createIntent(
                                activity,
                                "service_approval"
                            )
                        )
                    }
                    "staff_approval" -> {
                        activity.startActivity(
                            AdminActivity.createIntent(
                                activity,
                                "staff_approval"
                            )
                        )
                    }
                }
            } else {
                val intent = Intent(activity, AdminActivity::class.java)
                if (!TextUtils.isEmpty(hybridUrl)) {
                    intent.putExtra("hybridUrl", hybridUrl)
                }
                activity.startActivity(intent)
            }
            AnalyticsTracker.getInstance().trackEvent(
                "In_app",
                "in_app_admin", HashMap()
            )
        }
    }

    /**
     * Sets HomeActivity's featureName to "CHATS" before selecting the "FORUM" tab. It has no
     * effect when the host is not HomeActivity.
     */
    fun openChatsTab() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).featureName = "CHATS"
            tabSwitcher?.selectTab("FORUM")
        }
    }

    /**
     * The ticket id is forwarded as given, and may be "" when the link carried no ticketId extra.
     */
    fun openComplaint(ticketId: String) {
        val intent = Intent(activity, NewComplaintsActivity::class.java)
        intent.putExtra("deeplink", "COMPLAINTS_TICKETS")
        intent.putExtra("ticketId", ticketId)
        AppLog.debug("HomeActivity", "ticket id $ticketId")
        activity.startActivity(intent)
    }

    fun openCreateTicket() {
        val intent = Intent(activity, CreateTicketActivity::class.java)
        AnalyticsTracker.getInstance().trackEvent(
            "In_app",
            "in_app_create_ticket", HashMap()
        )
        activity.startActivity(intent)
    }

    /**
     * Opens daily help; the event name sent is the same literal as in openCreateTicket.
     */
    fun openDailyHelp() {
        val intent = Intent(activity, MyDailyHelpActivity::class.java)
        AnalyticsTracker.getInstance().trackEvent(
            "In_app",
            "in_app_create_ticket", HashMap()
        )
        activity.startActivity(intent)
    }

    /**
     * Maps the screen name to a FacilitiesActivity entry point. "bookings", "classes" and
     * "classes-unsubscribe" are exact matches and pass true; "AMENITIES" is matched ignoring case,
     * so handleDeeplink's "amenities" reaches it, and it passes false. The "subscriptions" route
     * in handleDeeplink arrives here as "classes-unsubscribe".
     */
    fun openFacilities(
        societyID: String,
        apartmentId: String,
        screen: String
    ) {
        var intent: Intent? = null
        if (screen == "bookings") {
            intent = FacilitiesActivity.createIntent(
                activity,
                societyID,
                apartmentId,
                true, FacilitiesActivity.EntryPoint.FACILITY, null
            )
        } else if (screen == "classes") {
            intent = FacilitiesActivity.createIntent(
                activity,
                societyID,
                apartmentId,
                true, FacilitiesActivity.EntryPoint.CLASS, null
            )
        } else if (screen == "classes-unsubscribe") {
            intent = FacilitiesActivity.createIntent(
                activity,
                societyID,
                apartmentId,
                true, FacilitiesActivity.EntryPoint.CLASS_UNSUBSCRIBE, null
            )
        } else if (screen.equals("AMENITIES", true)) {
            intent = FacilitiesActivity.createIntent(
                activity,
                societyID,
                apartmentId,
                false, FacilitiesActivity.EntryPoint.FACILITY, null
            )
        }
        // For a screen not listed above, intent is still null when this line is reached.
        activity.startActivity(intent)
    }

    /**
     * Records "FORUM" on HomeActivity before switching tabs, so the home screen can tell it apart
     * from the chats and polls routes that select the same tab.
     */
    fun openForumTab() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).featureName = "FORUM"
            tabSwitcher?.selectTab("FORUM")
        }
    }

    /**
     * Only reached when the parser gave no screen name. The link is checked with
     * URLUtil.isValidUrl; valid links open in the hybrid view when the stored flag is on, and in
     * the browser otherwise. Every outcome logs an analytics event whose values map holds the link
     * under "key".
     */
    fun openExternalUrl() {
        val values = HashMap<String, String>()
        values["key"] = deeplink
        if (URLUtil.isValidUrl(deeplink)) {
            val isHybridSupportEnabled = SecureStorage.getInstance().getBoolean(activity,
                    "enable_hybrid_deeplink_support", false)
            if (isHybridSupportEnabled) {
                HybridDeeplinkActivity.start(activity, deeplink)
                AnalyticsTracker.getInstance()
                    .trackEvent("deeplink", "hybrid_deeplink", values)
            } else {
                AnalyticsTracker.getInstance()
                    .trackEvent("deeplink", "chrome_deeplink", values)
                AnalyticsTracker.getInstance()
                    .openUrlInBrowser(activity, 1543, deeplink)
            }
        } else {
            AnalyticsTracker.getInstance().trackEvent(
                "deeplink",
                "chrome_deeplink_failed", values
            )
        }
    }

    /**
     * The tab is passed as a string; handleDeeplink always passes "0".
     */
    fun openNoticeBoard(tab: String) {
        val intent = Intent(activity, NoticeBoardActivity::class.java)
        intent.putExtra("tab", tab)
        activity.startActivity(intent)
    }

    fun openNoticeDetails(noticeId: String) {
        val intent = Intent(
            activity,
            NoticeBoardDetailsActivity::class.java
        )
        intent.putExtra("noticeId", noticeId)
        activity.startActivity(intent)
    }

    fun openNotifyGate() {
        val intent = Intent(activity, NotifyGateActivity::class.java)
        AnalyticsTracker.getInstance().trackEvent(
            "In_app",
            "in_app_notify_gate", HashMap()
        )
        activity.startActivity(intent)
    }

    /**
     * An empty pollId leaves HomeActivity's pollId unchanged, while featureName is always set to
     * "POLLS" before the tab switch.
     */
    fun openPolls(pollId: String) {
        if (activity is HomeActivity) {
            if (!TextUtils.isEmpty(pollId)) {
                (activity as HomeActivity).pollId = pollId
            }
            (activity as HomeActivity).featureName = "POLLS"
            tabSwitcher?.selectTab("FORUM")
        }
    }

    /**
     * Exact, case-sensitive comparisons. Any other value, or a host that is not HomeActivity, does
     * nothing. The consent route sets the static HomeActivity.isForeground flag before switching
     * to the profile tab.
     */
    fun openProfile(featureName: String) {
        if (activity is HomeActivity) {
            if (featureName == "profile") {
                tabSwitcher?.selectTab("PROFILE")
            } else if (featureName == "profile/whatsapp_consent") {
                HomeActivity.isForeground = true
                tabSwitcher?.selectTab("PROFILE")
            }
        }
    }

    fun openReferSociety() {
        activity.startActivity(Intent(activity, ReferSocietyActivity::class.java))
    }

    fun openSupport() {
        activity.startActivity(Intent(activity, SupportActivity::class.java))
    }

    /**
     * The tab index comes from handleDeeplink's visitor routes: "0" current, "1" upcoming, "2"
     * past, "3" courier, "4" denied. The matched screen name is passed along as "screen".
     */
    fun openVisitors(tab: String, screen: String) {
        val intent = Intent(activity, VisitorsActivity::class.java)
        intent.putExtra("tab", tab)
        intent.putExtra("screen", screen)
        activity.startActivity(intent)
    }

    /**
     * Must be called before handleDeeplink for the forum, chats, polls and profile routes to
     * switch tabs.
     */
    fun setTabSwitcher(tabSwitcher: BottomNavBarController?) {
        this.tabSwitcher = tabSwitcher
    }

    /**
     * Marks the launch with isFromWhatsApp set to true, together with the visit id and the profile
     * JSON read from the incoming extras.
     */
    fun openVisitApproval(visitId: String, profileJson: String) {
        val intent = Intent(
            activity,
            NotificationActivityForApproval::class.java
        )
        intent.putExtra("visitId", visitId)
        intent.putExtra("isFromWhatsApp", true)
        intent.putExtra("profileAndVisitJson", profileJson)
        activity.startActivity(intent)
    }
}
