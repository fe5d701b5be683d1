/*
 * RecyclerView adapter that shows residents with name, apartment name, circular photo and a check
 * box, so that residents can be picked. A row's selection is kept in its ResidentModel's selected
 * field. Rows whose person and apartment ids both match a suggested user are ticked and reported
 * through onSuggestedSelected while binding. Row clicks toggle the box and report the new state
 * through onCheckedChange.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ResidentModel
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.bumptech.glide.Glide

class ResidentSelectionAdapter(
    private var residents: @JvmSuppressWildcards List<ResidentModel?>?,
    private var onCheckedChange: ((Int, Boolean) -> Unit)?,
    private var addedUsers: @JvmSuppressWildcards ArrayList<SuggestedUser>?,
    private var onSuggestedSelected: ((Int) -> Unit)?,
) :
    RecyclerView.Adapter<ResidentSelectionAdapter.ResidentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResidentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_list_item, parent, false)
        return ResidentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResidentViewHolder, position: Int) {
        val resident = residents?.get(position)
        // A null addedUsers becomes an empty list, so bind always reaches the code that restores
        // the check box.
        holder.bind(resident, onCheckedChange, position, addedUsers ?: ArrayList(), onSuggestedSelected)
    }

    override fun getItemCount(): Int = residents?.size ?: 0

    class ResidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val residentNameView: TextView = itemView.findViewById(R.id.resident_name)
        private val residentPhotoView: ImageView = itemView.findViewById(R.id.photo)
        private val residentAddressView: TextView = itemView.findViewById(R.id.resident_address)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)

        fun bind(resident: ResidentModel?, onCheckedChange: ((Int, Boolean) -> Unit)?, position: Int, addedUsers: ArrayList<SuggestedUser>?, onSuggestedSelected: ((Int) -> Unit)?) {
            val person = resident?.person
            residentNameView.text = person?.name?.trim()

            val apartment = resident?.apartment
            residentAddressView.text = apartment?.name?.trim()

            // Load photo with Glide
            Glide.with(itemView.context)
                .load(person?.photo)
                .circleCrop()
                .placeholder(R.drawable.ic_account)
                .into(residentPhotoView)

            // Direct taps on the box do nothing; only the row click below changes it.
            checkBox.setClickable(false)
            if (addedUsers != null) {
                var isSuggested = false
                if (addedUsers.isNotEmpty()) {
                    // A match needs both the person id and the apartment id, so the same person
                    // listed under another apartment is not ticked.
                    for (suggestedUser in addedUsers) {
                        if (suggestedUser.personId.equals(person?.id)) {
                            if (suggestedUser.apartmentId.equals(apartment?.id)) {
                                // This fires on every bind of a matching row, including when it
                                // scrolls back into view.
                                onSuggestedSelected?.invoke(position)
                                checkBox.isChecked = true
                                isSuggested = true
                                break
                            }
                        }
                    }
                }
                // Mirroring the model's flag also clears the tick left on a recycled row.
                if (!isSuggested) {
                    checkBox.isChecked = resident?.selected == true
                }
            }


            itemView.setOnClickListener {
                // Toggle selection state
                resident?.selected = !checkBox.isChecked
                checkBox.isChecked = !checkBox.isChecked
                onCheckedChange?.invoke(position, checkBox.isChecked)
            }
        }
    }
}
