/*
 * Lists time slots as centred text views built in code, one row per slot. Each row's look comes
 * from its slot's isSelected flag. A tap hands the row's position to onPick. Within this adapter,
 * isSelected is only ever cleared, through clearSelection, so marking a pick is up to the caller.
 */
package items

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.TimeSlot

/** A class's time slots on the chosen days; a tap picks one ([onPick] gets its index). */
class TimeSlotAdapter(private val slots: MutableList<TimeSlot?>, private val onPick: (Int) -> Unit) :
    RecyclerView.Adapter<TimeSlotAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Unselects every non-null slot in place, which changes the caller's own items. It then
     * redraws all rows, because any of them may have been selected.
     */
    fun clearSelection() {
        slots.forEach { it?.isSelected = false }
        notifyDataSetChanged()
    }

    override fun getItemCount() = slots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // Margins and padding are raw pixel values, not dp.
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(8, 8, 8, 8) }
        text.gravity = Gravity.CENTER
        text.setPadding(16, 24, 16, 24)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val slot = slots[position]
        holder.text.text = "${slot?.fromTime} - ${slot?.toTime}"
        // A null slot counts as unselected.
        val picked = slot?.isSelected == true
        holder.text.setBackgroundResource(if (picked) R.drawable.selected_cal_with_green_solid else R.drawable.ripple_effect_stroke_grey)
        holder.text.setTextColor(holder.text.context.getColor(if (picked) R.color.green_grey else R.color.colorPrimary))
        // The position is read at tap time, so a row that has moved since binding reports its
        // current index. It is RecyclerView.NO_POSITION while the row is being removed.
        holder.text.setOnClickListener { onPick(holder.bindingAdapterPosition) }
    }
}
