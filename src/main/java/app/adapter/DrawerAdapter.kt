/*
 * Shows the side drawer as a list of rows, each drawn by one of six holder kinds chosen from the
 * lowercased viewType text of its group: header, footer, multiline, version, group or web view.
 * The row list comes from a DrawerGroupContainer that setContainer can swap, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on the same text-to-ordinal mapping so each
 * cast to a holder class succeeds. Web view rows share a per-URL cache of DrawerWebView instances
 * that outlives rebinds. The header's background and text color come from the gradient config when
 * gradientEnabled is set, with fixed fallbacks otherwise.
 */
package app.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DrawerGroupItemBinding as GroupBinding
import app.ui.binding.DrawerWebViewBinding as WebViewBinding
import app.ui.binding.EpoxyHolderDrawerHeaderItemBinding as HeaderBinding
import app.ui.binding.EpoxyHolderVersionDrawerLayoutBinding as VersionBinding
import binding.FooterBinding
import binding.MultilineBinding
import ui.DrawableFactory
import listeners.DrawerListener
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.epoxy.drawer.DrawerGroupContainer
import com.app.nobrokerhood.models.DrawerModel
import com.app.nobrokerhood.models.HomeGradientConfig
import com.app.nobrokerhood.models.User
import java.util.Locale
import utils.AnalyticsTracker
import util.DrawerRowType
import util.DrawerWebView
import util.DrawerWebView.WebCallBackListener

/**
 * Adapter for the items inside the side drawer.
 * @param user [User] for user data
 * @param userName Name used in the header of side drawer
 * @param drawerListener A listener for click on items in side drawer.
 * @param gradientEnabled A Boolean flag for gradient drawer item background
 * @param drawerContainer A list of grouped items to show in side drawer
 */
class DrawerAdapter(
        private var user: User?,
        private var userName: String?,
        private var userEmail: String?,
        private var drawerListener: DrawerListener?,
        private var gradientEnabled: Boolean,
        private var drawerContainer: DrawerGroupContainer?,
        private val callBackListener: WebCallBackListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One DrawerWebView per URL, kept across binds so a page is loaded once and then moved between
     * recycled rows; LinkedHashMap keeps insertion order.
     */
    private val webViews: MutableMap<String, DrawerWebView> = LinkedHashMap()
    /**
     * Read once at construction; an absent society gives an empty string.
     */
    private val societyName: String? =
            if (AnalyticsTracker.tracker().society() != null) AnalyticsTracker.tracker().society().name else ""

    /**
     * Replaces the whole row list and redraws every row; the web view cache is kept, so a URL that
     * stays in the new list reuses its loaded page.
     */
    fun setContainer(container: DrawerGroupContainer?) {
        this.drawerContainer = container
        notifyDataSetChanged()
    }

    /**
     * The frame supplies only the context; the caller adds the view. A null URL gives a view with
     * nothing loaded.
     */
    private fun buildWebView(frameLayout: FrameLayout, url: String?, webActionListener: WebCallBackListener?): DrawerWebView {
        val webView = DrawerWebView(frameLayout.context)
        if (url != null) {
            webView.loadUrl(url)
        }
        webActionListener?.let {
            webView.setWebCallBackListener(it)
        }
        return webView

    }

    /**
     * A null container or null model list gives an empty drawer.
     */
    override fun getItemCount(): Int = drawerContainer?.drawerModel?.size ?: 0

    /**
     * Locale.ROOT keeps lowercasing independent of the device locale; null or unrecognised types
     * return 0, whichever row kind has that ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        return when (drawerContainer?.drawerModel?.get(position)?.group?.viewType?.lowercase(Locale.ROOT)) {
            "header" -> DrawerRowType.HEADER.ordinal
            "footer" -> DrawerRowType.FOOTER.ordinal
            "multiline" -> DrawerRowType.MULTILINE.ordinal
            "version" -> DrawerRowType.VERSION.ordinal
            "group" -> DrawerRowType.GROUP.ordinal
            "webview" -> DrawerRowType.WEBVIEW.ordinal
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows whose group is null are left unbound.
        drawerContainer?.drawerModel?.get(position)?.group?.let {
            val drawerModel = drawerContainer!!.drawerModel[position]

            when (drawerModel.group?.viewType?.lowercase(Locale.ROOT)) {
                "header" -> (holder as HeaderViewHolder).bindHeader(position, drawerModel)
                "footer" -> (holder as FooterViewHolder).bindFooter(position, drawerModel)
                "multiline" -> (holder as MultilineViewHolder).bindMultiline(position, drawerModel)
                "version" -> (holder as VersionViewHolder).bindVersion()
                "group" -> (holder as GroupViewHolder).bindGroup(position, drawerModel)
                "webview" -> (holder as WebViewViewHolder).bindWebView(position, drawerModel, callBackListener)
            }
        }
    }

    /**
     * An unrecognised viewType falls back to a web view holder; views are inflated without
     * attaching because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            DrawerRowType.HEADER.ordinal -> HeaderViewHolder(HeaderBinding.inflate(inflater, parent, false))
            DrawerRowType.FOOTER.ordinal -> FooterViewHolder(FooterBinding.inflate(inflater, parent, false))
            DrawerRowType.MULTILINE.ordinal -> MultilineViewHolder(MultilineBinding.inflate(inflater, parent, false))
            DrawerRowType.GROUP.ordinal -> GroupViewHolder(GroupBinding.inflate(inflater, parent, false))
            DrawerRowType.VERSION.ordinal -> VersionViewHolder(VersionBinding.inflate(inflater, parent, false))
            DrawerRowType.WEBVIEW.ordinal -> WebViewViewHolder(WebViewBinding.inflate(inflater, parent, false))
            else -> WebViewViewHolder(WebViewBinding.inflate(inflater, parent, false))
        }
    }

    inner class HeaderViewHolder(private val itemBinding: HeaderBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindHeader(position: Int, drawerModel: DrawerModel) {
            // backgroundDrawable is null only when gradients are on and no config exists; then the
            // fixed header background resource is used.
            val bgDrawable = backgroundDrawable ?: DoorAppController.appContext()
                    .getDrawable(R.drawable.drawer_header_background)
            var textColor = "#FFFFFF"
            // A malformed configured color makes parseColor throw, leaving white; for example
            // "#ZZ" gives "#FFFFFF".
            try {
                Color.parseColor(drawerTextColor)
                textColor = drawerTextColor
            } catch (e: Exception) {

            }

            itemBinding.apply {
                this.drawerModel = drawerModel
                this.user = this@DrawerAdapter.user
                this.societyName = this@DrawerAdapter.societyName
                this.userName = this@DrawerAdapter.userName
                this.groupListener = drawerListener
                // The feature flag is read on every bind, defaulting to false.
                this.watchConnectionEnabled = AnalyticsTracker.isFeatureEnabled("WATCH_CONNECTION_FEATURE", false)
                this.backgroundDrawable = bgDrawable
                this.userEmail = this@DrawerAdapter.userEmail
                this.drawerTextColor = textColor
                this.isDarkTheme = this@DrawerAdapter.isDarkTheme()
            }

        }
    }

    inner class FooterViewHolder(private val itemBinding: FooterBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindFooter(position: Int, drawerModel: DrawerModel) {
            itemBinding.apply {
                this.drawerModel = drawerModel
                listener = drawerListener
            }
        }
    }

    inner class MultilineViewHolder(private val itemBinding: MultilineBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {
        fun bindMultiline(position: Int, drawerModel: DrawerModel) {
            itemBinding.apply {
                this.drawerModel = drawerModel
                // A null company name shows as empty text.
                text = AnalyticsTracker.companyName(DoorAppController.appContext()) ?: ""
                listener = drawerListener
            }
        }
    }

    inner class VersionViewHolder(private val itemBinding: VersionBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindVersion() {
            // Fixed text, not read from the package.
            itemBinding.appVersion = "3.4.28"
        }
    }

    inner class GroupViewHolder(private val itemBinding: GroupBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindGroup(position: Int, drawerModel: DrawerModel) {
            itemBinding.apply {
                this.drawerModel = drawerModel
                expandView.setOnClickListener {
                    // Sends the opposite of the current expanded state with the row position, so a
                    // collapsed group reports true.
                    drawerListener?.onExpandToggle(it, !drawerModel.group!!.isExpanded!!, position)
                }

                // The inner list gets an adapter only while the group is expanded; a selected item
                // is forwarded to the drawer listener.
                if (drawerModel.group!!.isExpanded == true) {
                    itemBinding.groupItemsList.adapter = GroupItemsAdapter(drawerModel.groupItems) {
                        drawerListener?.onGroupItemSelected(it)
                    }
                }
            }
        }
    }

    inner class WebViewViewHolder(private val itemBinding: WebViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bindWebView(position: Int, drawerModel: DrawerModel, webActionListener: WebCallBackListener?) {
            // A group without a URL leaves the frame untouched.
            drawerModel.group?.webUrl?.let { webUrl ->

                // A recycled frame may still hold the page of the row it showed before.
                itemBinding.webViewFrameLayout.removeAllViews()
                // A cached view for this URL is reused; otherwise a new one is built, loaded and
                // stored under the URL.
                if (webViews[webUrl] != null) {
                    val cachedWebView = webViews[webUrl]

                    // Add already inflated webview to parent, moving it out of the row holder
                    // that showed it before
                    (cachedWebView?.parent as? ViewGroup)?.removeView(cachedWebView)
                    itemBinding.webViewFrameLayout.addView(cachedWebView)
                } else {
                    val webView = buildWebView(itemBinding.webViewFrameLayout, webUrl, webActionListener)
                    itemBinding.webViewFrameLayout.addView(webView)
                    webViews[webUrl] = webView
                }
            }
        }
    }

    /**
     * Delegates to the tracker's theme flag; the header reads it on each bind.
     */
    fun isDarkTheme(): Boolean {
        return AnalyticsTracker.isDarkTheme()
    }

    /**
     * Recomputed on each access: white unless gradients are on and the config supplies a non-null
     * drawer text color.
     */
    private val drawerTextColor  :String get() {
        var textColor = "#FFFFFF"
        if (gradientEnabled) {
            val config: HomeGradientConfig? =
                    AnalyticsTracker.tracker().homeGradientConfig()
            if (config != null) {
                textColor = config.getDrawerTextColor() ?: "#FFFFFF"
            }
        }
        return textColor
    }

    /**
     * Three outcomes: gradients off gives the drawer_background resource; gradients on with a
     * config gives a layered drawable; gradients on without a config gives null.
     */
    val backgroundDrawable: Drawable? get() {
        return if (gradientEnabled) {
            val config = AnalyticsTracker.tracker().homeGradientConfig()
            if (config != null){
                // Each config value missing from the config is replaced by its fixed default here.
                val backgroundColor = config.backgroundColor ?: "#151515"
                val circleStartColor = config.circleStartColor ?: "#33FFFFFF"
                val circleEndColor = config.circleEndColor ?: "#00FFFFFF"
                val circleX = (config.getDrawerCircleX()?.toFloat()) ?: 1.3f
                val circleY = (config.getDrawerCircleY()?.toFloat()) ?: 0.0f

                val bgDrawable = DrawableFactory.solid(backgroundColor)
                val circleDrawable = DrawableFactory.gradient(DoorAppController.appContext(), circleStartColor, circleEndColor, circleX, circleY)
                // Layers draw in array order, so the gradient circle sits over the solid fill.
                LayerDrawable(arrayOf(bgDrawable, circleDrawable))
            } else null

        } else {
            DoorAppController.appContext().getDrawable(R.drawable.drawer_background)
        }
    }
}
