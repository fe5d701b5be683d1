package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import app.deeplink.DeeplinkHandler
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice
import com.google.android.material.appbar.MaterialToolbar
import dialogs.DeleteDocumentDialog
import listeners.BottomNavBarController
import utils.AnalyticsTracker

/** The home screen of a signed-in user. */
class HomeActivity : BaseActivity(), BottomNavBarController, DeleteDocumentDialog.IRetrieveExternalUrl {

    /** What a deeplink asked the FORUM tab to show ("FORUM", "CHATS", "POLLS"). */
    var featureName: String? = null

    /** The poll a deeplink asked the polls page to open. */
    var pollId: String? = null

    /** The bottom navigation's selected tab. */
    var selectedTab = "HOME"
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = AnalyticsTracker.getInstance().getUserData(this)?.data?.person?.name ?: getString(R.string.app_name)
        HomeDrawer(this).load()
        val deeplink = intent.getStringExtra("deeplink") ?: ""
        if (deeplink.isNotEmpty() || intent.hasExtra("visitId")) {
            deeplinkHandler(deeplink).handleSocietyChange(intent.getStringExtra("societyId"), intent.getStringExtra("apartmentId"))
        }
    }

    private fun deeplinkHandler(deeplink: String) = DeeplinkHandler(this, deeplink, intent).also { it.setTabSwitcher(this) }

    override fun selectTab(tab: String) {
        selectedTab = tab
    }

    override fun onShortUrlRetrieved(url: String, flag: String) {
        deeplinkHandler(url).handleDeeplink()
    }

    override fun onExternalNoticeRetrieved(notice: Notice, flag: String) {
        startActivity(
            Intent(this, NoticeBoardDetailsActivity::class.java)
                .putExtra("noticeId", notice.id).putExtra("title", notice.subject)
        )
    }

    companion object {
        @JvmStatic
        var isForeground = false
    }
}
