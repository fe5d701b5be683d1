/*
 * Shows a list of items, each with an image. Collected items also show who handed the item over,
 * who received it and when. The adapter keeps the ArrayList it is given and offers no method to
 * replace it, so edits made through the caller's reference appear only after a notify call. Images
 * load through Glide with a default drawable, and tapping an image opens it through
 * AnalyticsTracker.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import imaging.ImageRequestOptions
import app.ui.binding.ItemBinding
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Item
import com.bumptech.glide.Glide
import utils.AnalyticsTracker
import utils.AppLog
import java.util.ArrayList

class ItemsAdapter(private var items: ArrayList<Item>) :
    RecyclerView.Adapter<ItemsAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        try {
            // Only COLLECTED items show the receipt label, sender, receiver and date. statusText is
            // hidden in both branches.
            if (item.status == ItemStatus.COLLECTED.value) {
                holder.binding.receivedLabel.visibility = View.VISIBLE
                holder.binding.receivedFromText.visibility = View.VISIBLE
                holder.binding.receivedByText.visibility = View.VISIBLE
                holder.binding.receivedOnText.visibility = View.VISIBLE
                holder.binding.statusText.visibility = View.GONE
                // The sender gets a security suffix; for example, receivedFrom "Gate 1" shows
                // "Gate 1 (Security)".
                holder.binding.receivedFromText.text = item.receivedFrom + " (Security)"
                holder.binding.receivedByText.text = item.receivedBy
                // receivedOn is shown only after AnalyticsTracker.formatDate formats it.
                holder.binding.receivedOnText.text =
                    AnalyticsTracker.getInstance().formatDate(item.receivedOn)
            } else {
                // All receipt fields are hidden so that a row recycled from a collected item shows
                // no leftover details.
                holder.binding.statusText.visibility = View.GONE
                holder.binding.receivedLabel.visibility = View.GONE
                holder.binding.receivedFromText.visibility = View.GONE
                holder.binding.receivedByText.visibility = View.GONE
                holder.binding.receivedOnText.visibility = View.GONE
            }
            // When imageUrl fails to load or is null, default_vector is shown in its place.
            Glide.with(holder.binding.image.context)
                .applyDefaultRequestOptions(
                    ImageRequestOptions()
                        .placeholder(R.drawable.default_vector)
                        .error(R.drawable.default_vector)
                )
                .load(item.imageUrl)
                .into(holder.binding.image)
            // The listener is reset on every bind, so a tap opens the current item's image rather
            // than a recycled row's earlier one.
            holder.binding.image.setOnClickListener { onItemClick(holder, item, it) }
        } catch (e: Exception) {
            // Binding errors are logged instead of thrown, which can leave the row partly bound.
            AppLog.e(e)
        }
    }

    /**
     * Opens the full image through AnalyticsTracker, using the image view's context.
     */
    private fun onItemClick(
        holder: ItemViewHolder,
        item: Item,
        v: View
    ) {
        AnalyticsTracker.getInstance().openImage(holder.binding.image.context, item.imageUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * Nested rather than inner, so the holder keeps no reference to the adapter.
     */
    class ItemViewHolder(val binding: ItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
