/*
 * Wires the drawer toggle to the toolbar. Then, for a stored user with at least one apartment, it
 * requests the drawer rows for the first apartment's society. On success it stores the response's
 * society under "society", the key Home's config load also writes, and fills the list with a
 * DrawerAdapter. It keeps the rows so that an expand toggle can flip a group's flag and redraw
 * that row. An item tap closes the drawer, then opens the item's URL in the web screen or else
 * starts a screen named relative to the app's package.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DrawerAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.epoxy.drawer.DrawerGroupContainer
import com.app.nobrokerhood.models.DrawerModel
import com.app.nobrokerhood.models.DrawerResponse
import com.google.android.material.appbar.MaterialToolbar
import common.ApiRequest
import common.PrefKeys
import listeners.DrawerListener
import network.ApiCallback
import storage.SecureStorage
import util.DrawerWebView
import utils.AnalyticsTracker
import utils.AppLog
import utils.PreferenceStore

/**
 * Home's side drawer: the signed-in user's society's rows from the backend in a [DrawerAdapter];
 * a group expands to its items, an item opens its URL in the app's web screen or else its screen.
 */
class HomeDrawer(private val activity: AppCompatActivity) : DrawerListener, DrawerWebView.WebCallBackListener {

    /**
     * The views are looked up when the object is built, so it must be created after the activity
     * has set its content.
     */
    private val drawerLayout: DrawerLayout = activity.findViewById(R.id.drawer_layout)
    private val list: RecyclerView = activity.findViewById(R.id.drawer_list)
    private var container: DrawerGroupContainer? = null

    fun load() {
        val toggle = ActionBarDrawerToggle(activity, drawerLayout, activity.findViewById<MaterialToolbar>(R.id.toolbar), R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        // The toggle is set up before the user check, so the drawer toggle works even when no rows
        // load.
        toggle.syncState()
        val user = AnalyticsTracker.getInstance().getUserData(activity)?.data ?: return
        // Only the first apartment's society is used. With no user, apartments or society id, no
        // rows are requested.
        val societyId = user.apartments?.firstOrNull()?.societyId ?: return
        ApiRequest(PrefKeys.DRAWER_URL, mapOf("societyId" to societyId), Request.Method.GET, object : ApiCallback<DrawerResponse> {
            override fun onSuccess(response: DrawerResponse?) {
                // Null data logs the backend message at debug level and returns, leaving the
                // stored society and the list untouched.
                val rows = response?.data ?: return AppLog.debug("HomeDrawer", response?.msg ?: "no drawer")
                // Overwrites the same "society" entry that Home's config load writes, so whichever
                // request answers last is what stays stored.
                PreferenceStore.putObject(activity, "society", response.society)
                container = rows
                val email = SecureStorage.getInstance().getString(activity, "user_email", null)
                list.adapter = DrawerAdapter(user, user.person?.name, email, this@HomeDrawer, true, rows, this@HomeDrawer)
            }

            override fun onError(error: VolleyError?) {
                AppLog.e(error)
            }
        }, DrawerResponse::class.java).execute()
    }

    override fun onExpandToggle(view: View, expand: Boolean, position: Int) {
        // The position indexes drawerModel directly; an out-of-range position or a non-group row
        // changes no flag but still redraws.
        container?.drawerModel?.getOrNull(position)?.group?.isExpanded = expand
        list.adapter?.notifyItemChanged(position)
    }

    override fun onGroupItemSelected(item: DrawerModel.GroupItem) {
        drawerLayout.closeDrawer(GravityCompat.START)
        val url = item.url
        val screen = item.screen
        // The URL wins over the screen, and an empty URL counts as none.
        if (!url.isNullOrEmpty()) {
            HybridGenericActivity.start(activity, url)
        } else if (screen != null) {
            try {
                // The class name is the package name with the screen appended, so the screen must
                // begin with a dot. For example, a package "a.b" and the screen ".X" give "a.b.X".
                activity.startActivity(Intent().setClassName(activity, activity.packageName + screen).putExtra("title", item.title))
            } catch (e: RuntimeException) {
                // A class that does not exist throws ActivityNotFoundException, a
                // RuntimeException, which is logged instead of crashing.
                AppLog.e(e)
            }
        }
    }

    override fun loadHybridPage(url: String) {
        HybridGenericActivity.start(activity, url)
    }

    /** An app link from a drawer page goes through the app's start, which hands deeplinks on. */
    override fun loadNativePage(url: String) {
        // Drawer page links go to DoorSplashScreen with the URL as the deeplink extra.
        activity.startActivity(Intent(activity, DoorSplashScreen::class.java).putExtra("deeplink", url))
    }
}
