/*
 * Shows admin option rows, each with an icon, an optional count badge and a title, and passes taps
 * back to the host through OnAdminOptionListener. The adapter holds a list reference that setItems
 * swaps out, after which every row is redrawn. While binding, the icon source depends on whether
 * iconUrl is an http link. Tap routing depends on whether the item's url is blank.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AdminOptionItemBinding
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.AdminOptionItem
import com.bumptech.glide.Glide
import utils.AnalyticsTracker
import utils.AppLog

class AdminOptionsAdapter(
    private var context: Context,
    adminOptionItems: List<AdminOptionItem>,
    private val listener: OnAdminOptionListener
) : RecyclerView.Adapter<AdminOptionsAdapter.AdminOptionViewHolder>() {
    /**
     * Set in init from the constructor list and replaced as a whole by setItems; the adapter never
     * edits it.
     */
    private var items: List<AdminOptionItem>

    init {
        this.items = adminOptionItems
    }

    /**
     * No diff is computed, so every row is redrawn. The caller's list object is kept rather than
     * copied, so later changes to it appear only after another notify.
     */
    fun setItems(adminOptionItems: List<AdminOptionItem>) {
        this.items = adminOptionItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * A null or blank url, such as "  ", goes to openAction. Any other url goes to openUrl.
     */
    private fun dispatchAction(item: AdminOptionItem) {
        if (item.url == null || item.url!!.isBlank()) {
            listener.openAction(item)
        } else {
            listener.openUrl(item)
        }
    }

    override fun onBindViewHolder(holder: AdminOptionViewHolder, position: Int) {
        try {
            val adminOptionItem = items[position]
            // An iconUrl beginning with "http" is loaded remotely. Any other value, such as
            // "settings", is a key that AnalyticsTracker maps to a drawable resource.
            if (adminOptionItem.iconUrl.isNotBlank() && adminOptionItem.iconUrl.startsWith("http")) {
                Glide.with(holder.binding.icon)
                    .load(adminOptionItem.iconUrl)
                    .into(holder.binding.icon)
            } else {
                // Clearing first stops a remote load started for this recycled row's earlier item
                // from overwriting the local drawable.
                Glide.with(holder.binding.icon).clear(holder.binding.icon)
                holder.binding.icon.setImageResource(
                    AnalyticsTracker.getInstance().getIconResource(adminOptionItem.iconUrl)
                )
            }
            // Only these five icon keys get a light grey tint. Every other icon has its filter
            // cleared, so a recycled row does not keep an old tint.
            if (adminOptionItem.iconUrl.contentEquals("share")
                || adminOptionItem.iconUrl.contentEquals("how_it_works")
                || adminOptionItem.iconUrl.contentEquals("settings")
                || adminOptionItem.iconUrl.contentEquals("version")
                || adminOptionItem.iconUrl.contentEquals("logout")
            ) {
                holder.binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.lightGrey))
            } else {
                holder.binding.icon.clearColorFilter()
            }
            val count = adminOptionItem.count
            // A count that is null, empty or "0" hides the badge. A count such as "3" shows it.
            if (!TextUtils.isEmpty(count) && !count.equals("0", ignoreCase = true)) {
                holder.binding.countText.visibility = View.VISIBLE
                holder.binding.countText.text = adminOptionItem.count
            } else {
                holder.binding.countText.visibility = View.GONE
            }
            holder.binding.titleText.text = adminOptionItem.title
            // The lambda captures this item, so binding the row again replaces the handler with
            // one for the new item.
            holder.binding.container.setOnClickListener { dispatchAction(adminOptionItem) }
        } catch (e: Exception) {
            // Any exception during binding is logged, and the row keeps whatever was set before
            // the failure.
            AppLog.e(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminOptionViewHolder {
        val binding = AdminOptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AdminOptionViewHolder(binding)
    }

    inner class AdminOptionViewHolder(val binding: AdminOptionItemBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    /**
     * The host implements this. dispatchAction calls exactly one of the two methods per click.
     */
    interface OnAdminOptionListener {
        fun openAction(item: AdminOptionItem)
        fun openUrl(item: AdminOptionItem)
    }
}
