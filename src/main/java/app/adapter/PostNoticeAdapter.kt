/*
 * Shows blocks or apartments as a checkbox list, chosen by the type text "BLOCKS" or "APARTMENT".
 * Selection state lives in a map from item id to checked flag, seeded from
 * SessionStore.savedSelections; each checkbox change updates the item, the map and then the
 * listener with only the checked ids. The add and set methods change the lists without notifying
 * RecyclerView, so callers refresh the view themselves.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import binding.ItemCheckBinding
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.PostNoticeApartment
import com.app.nobrokerhood.models.PostNoticeBlocks
import utils.AppLog

class PostNoticeAdapter(
    private val context: Context,
    postNoticeBlocks: MutableList<PostNoticeBlocks>,
    postNoticeApartment: MutableList<PostNoticeApartment>,
    private val type: String,
    selectionListener: SelectionListener
) : RecyclerView.Adapter<PostNoticeAdapter.CheckItemViewHolder>() {

    /**
     * Holds the caller's list, so addBlocks also grows the caller's list.
     */
    private var blocks: MutableList<PostNoticeBlocks> = postNoticeBlocks
    private var apartments: MutableList<PostNoticeApartment> = postNoticeApartment
    private val listener: SelectionListener? = selectionListener
    /**
     * Insertion-ordered, so the map passed to the listener keeps the order in which ids were first
     * saved or toggled.
     */
    private val selections: MutableMap<String, Boolean>

    init {
        selections = LinkedHashMap()
        selections.clear()
        // Entries are copied, so later toggles change this map and not the saved one.
        selections.putAll(SessionStore.savedSelections)
    }

    override fun getItemCount(): Int {
        // Blocks win whenever non-empty, whatever the type; only an empty blocks list lets the
        // apartments count.
        return if (blocks.isNotEmpty()) blocks.size else if (apartments.isNotEmpty()) apartments.size else 0
    }

    fun addBlocks(list: List<PostNoticeBlocks>) {
        blocks.addAll(list)
    }

    fun addApartments(list: List<PostNoticeApartment>) {
        apartments.addAll(list)
    }

    fun setBlocks(list: List<PostNoticeBlocks>) {
        // The caller's list is used directly and must be mutable for later adds.
        this.blocks = list as MutableList<PostNoticeBlocks>
    }

    fun setApartments(list: List<PostNoticeApartment>) {
        this.apartments = list as MutableList<PostNoticeApartment>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemViewHolder {
        return CheckItemViewHolder(
            ItemCheckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
        // Any exception in binding, such as a position past the list end, is logged and the row
        // keeps whatever it showed.
        try {
            if (type == "BLOCKS") {
                val block = blocks[position]
                holder.binding.checkBox.text = block.getBlockName()
                // The listener is attached before isChecked is assigned below, so that assignment
                // runs it with this row's state; it keeps the model's selected state with the check.
                holder.binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                    block.setSelected(isChecked)
                    selections[block.getId()] = isChecked
                    // For example {a=true, b=false} after checking c becomes {a=true, b=false,
                    // c=true}, and the listener gets {a=true, c=true}.
                    val filtered = selections.filterValues { it }
                    listener?.onSelectionChanged(filtered)
                }
                // A saved true marks the model selected; an uncheck cleared it in the listener.
                if (!selections.isEmpty() && selections[block.getId()] == true) {
                    block.setSelected(true)
                }
                holder.binding.checkBox.isChecked = block.isSelected()
            } else if (type == "APARTMENT") {
                val apartment = apartments[position]
                holder.binding.checkBox.text = apartment.getApartmentName()
                holder.binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                    apartment.setSelected(isChecked)
                    selections[apartment.getId()] = isChecked
                    val filtered = selections.filterValues { it }
                    listener?.onSelectionChanged(filtered)
                }
                // Same restore rule as for blocks: a saved true overrides the model's unselected
                // state.
                if (!selections.isEmpty() && selections[apartment.getId()] == true) {
                    apartment.setSelected(true)
                }
                holder.binding.checkBox.isChecked = apartment.isSelected()
            }
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    /**
     * Receives only entries whose value is true.
     */
    interface SelectionListener {
        fun onSelectionChanged(selectedMap: Map<String, Boolean>)
    }

    inner class CheckItemViewHolder(binding: ItemCheckBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Exposed so the adapter can set the checkbox text, listener and state.
         */
        val binding: ItemCheckBinding

        init {
            this.binding = binding
        }
    }
}
