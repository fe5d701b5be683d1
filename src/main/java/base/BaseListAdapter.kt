package base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.BR

/** A list of data-bound rows: each item names its row layout, and a row gets its item and the screen's view model. */
open class BaseListAdapter(private val viewModel: ViewModel? = null) : RecyclerView.Adapter<BaseListAdapter.Holder>() {

    /** An item of the list, shown in its own row layout. */
    interface Item {
        fun getLayoutId(): Int
    }

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<Item>()

    fun setItems(list: List<Item>?) {
        items.clear()
        /**
         * A null list clears the rows.
         */
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The view type is the item's layout id, which onCreateViewHolder inflates as it stands, so
     * items of one layout share holders.
     */
    override fun getItemViewType(position: Int) = items[position].getLayoutId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.setVariable(BR.item, items[position])
        // Every row gets the same view model, which may be null.
        holder.binding.setVariable(BR.viewModel, viewModel)
        // Binds now rather than on the next frame, so a recycled row never shows its old item.
        holder.binding.executePendingBindings()
    }
}
