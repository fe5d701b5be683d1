/*
 * Inflates a data-bound sub-item row for each drawer group item and sets that item on it, with a
 * tap reporting the item to the callback.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DrawerSubItemBinding
import com.app.nobrokerhood.models.DrawerModel

/** The items of an expanded drawer group; a tap hands the item to [onItemSelected]. */
class GroupItemsAdapter(
    private val items: List<DrawerModel.GroupItem>?,
    private val onItemSelected: (DrawerModel.GroupItem) -> Unit
) : RecyclerView.Adapter<GroupItemsAdapter.ItemViewHolder>() {

    class ItemViewHolder(val binding: DrawerSubItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A null items list shows no rows, so the !! in onBindViewHolder is reached only when there is
     * a list.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(DrawerSubItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items!![position]
        holder.binding.item = item
        holder.binding.executePendingBindings()
        // Each bind sets a fresh listener, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemSelected(item) }
    }
}
