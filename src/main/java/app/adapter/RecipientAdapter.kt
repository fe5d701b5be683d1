/*
 * Lists admin recipient options as checkboxes and keeps the choice single. Checking a box calls
 * selectOption, which rewrites isSelected on every option and redraws all rows. Each bind then
 * copies isSelected back onto its checkbox. The selection lives on the AdminRecipientOptionItem
 * objects themselves, so callers read the choice from recipientOptions.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemRecipientBinding
import utils.AppLog
import com.app.nobrokerhood.models.AdminRecipientOptionItem

class RecipientAdapter(private val context: Context, val recipientOptions: List<AdminRecipientOptionItem>
) : RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    override fun getItemCount(): Int {
        return recipientOptions.size
    }
    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        // Binding errors are logged and the row is left as the recycled holder had it.
        try {
            val item = recipientOptions[position]
            holder.binding.checkBox.text = item.title
            // The old row's listener is dropped before the checked state is set, so it cannot fire
            // with a stale position.
            holder.binding.checkBox.setOnCheckedChangeListener(null)
            holder.binding.checkBox.isChecked = item.isSelected
            // The listener captures this bind's position, which selectOption uses as the index to
            // keep.
            holder.binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onOptionCheckedChanged(position, buttonView, isChecked)
            }

        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    private fun onOptionCheckedChanged(position: Int, buttonView: CompoundButton,
                                       isChecked: Boolean) {
        // Unchecking puts the check back, so the selection is single-choice and cannot be cleared
        // from the UI.
        if (isChecked) {
            selectOption(position)
        } else {
            buttonView.isChecked = true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val binding = ListItemRecipientBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecipientViewHolder(binding)

    }

    inner class RecipientViewHolder(val binding: ListItemRecipientBinding) : RecyclerView.ViewHolder(binding.root)

    fun selectOption(index: Int) {
        /**
         * For example, with three options and index 1, the flags become false, true, false. An
         * index outside the list clears every option.
         */
        for ((i, option) in recipientOptions.withIndex()) {
            option.isSelected = i == index
        }
        /**
         * Every row is rebound, so the previously checked box shows unchecked.
         */
        notifyDataSetChanged()
    }
}
