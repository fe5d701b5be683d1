/*
 * Shows directory entries as cards with an icon and a title, and hands each tap to a listener
 * supplied by the host. onBindViewHolder picks the icon source: a value starting with "http" is
 * loaded remotely through Glide, and any other value is turned into a drawable resource id by
 * AnalyticsTracker. A tap passes through onItemClicked to dispatchItemClick, which calls openUrl
 * when the item has a non-blank url and openInApp when it does not. setItems swaps the whole
 * backing list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemDirectoryBinding
import com.app.nobrokerhood.models.DirectoryItem
import com.bumptech.glide.Glide
import utils.AnalyticsTracker
import utils.AppLog

class DirectoryAdapter(
    private val context: Context,
    private var directoryItems: List<DirectoryItem>,
    private val listener: DirectoryActionListener
) :
    RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder>() {
    /**
     * dispatchItemClick calls exactly one of these two callbacks for each tap.
     */
    interface DirectoryActionListener {
        fun openInApp(directoryItem: DirectoryItem)
        fun openUrl(directoryItem: DirectoryItem)
    }


    override fun onBindViewHolder(holder: DirectoryViewHolder, position: Int) {
        // If anything in the bind throws, such as an out-of-range position, the error is logged
        // and the row keeps whatever the recycled holder showed before.
        try {
            val item = directoryItems[position]
            // Only a non-blank value beginning with "http" counts as remote. For example, a value
            // starting with "https:" goes to Glide, while a blank value or a bare name falls
            // through to the resource lookup below.
            if (!item.iconUrl.isBlank() && item.iconUrl.startsWith("http")) {
                Glide.with(holder.binding.icon)
                    .load(item.iconUrl)
                    .into(holder.binding.icon)
            } else {
                // A remote load still running for the row's previous item would replace this icon.
                Glide.with(holder.binding.icon).clear(holder.binding.icon)
                val iconRes = AnalyticsTracker.getInstance().getIconResource(
                    item.iconUrl
                )
                holder.binding.icon.setImageResource(iconRes)
            }
            holder.binding.title.text = item.title
            // The listener captures this bind's item, so a recycled card gets a fresh listener
            // pointing at its new item every time it is bound.
            holder.binding.card.setOnClickListener { view ->
                onItemClicked(
                    item,
                    view
                )
            }

        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryViewHolder {
        val binding = ListItemDirectoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DirectoryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return directoryItems.size
    }

    fun setItems(items: List<DirectoryItem>) {
        // The list reference is replaced, not copied, so later changes to items show up only
        // after another notify.
        directoryItems = items
        notifyDataSetChanged()
    }

    private fun onItemClicked(item: DirectoryItem, view: View) {
        dispatchItemClick(item)
    }

    /**
     * A null, empty or whitespace-only url sends the item to openInApp.
     */
    private fun dispatchItemClick(item: DirectoryItem) {
        val url = item.url
        if (url != null && !url.isBlank()) {
            listener.openUrl(item)
        } else {
            listener.openInApp(item)
        }
    }

    inner class DirectoryViewHolder(val binding: ListItemDirectoryBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )
}
