/*
 * Shows the users list passed in, one row per user built in code with a name and a remove label.
 * addUsers appends only while the count is below the limit from setMaxUsers, and clear empties the
 * list; both redraw every row. The list is the caller's own object and is changed in place.
 */
package adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser

/** The people who join a booking, each with a remove action when [removable]; at most the set maximum. */
class AdditionalUsersAdapter(
    private val users: ArrayList<SuggestedUser>,
    private val onRemove: (SuggestedUser) -> Unit,
    private val removable: Boolean
) : RecyclerView.Adapter<AdditionalUsersAdapter.Holder>() {
    /**
     * Until setMaxUsers is called there is no practical limit.
     */
    private var maxUsers = Float.MAX_VALUE

    class Holder(row: LinearLayout, val name: TextView, val remove: TextView) : RecyclerView.ViewHolder(row)

    fun setMaxUsers(max: Float) {
        maxUsers = max
    }

    fun addUsers(added: ArrayList<SuggestedUser>) {
        // The limit is checked before each add, so with a max of 3, two users held and three
        // offered, only the first offered user is added.
        for (user in added) if (users.size < maxUsers) users.add(user)
        notifyDataSetChanged()
    }

    fun clear() {
        users.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.setPadding(8, 8, 8, 8)
        val name = TextView(parent.context)
        name.id = R.id.user_name
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val remove = TextView(parent.context)
        remove.id = R.id.remove_user
        remove.setText(R.string.remove_user)
        remove.setTextColor(parent.context.getColor(R.color.home_tile_count))
        row.addView(remove)
        return Holder(row, name, remove)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.name.text = user.name
        holder.remove.visibility = if (removable) android.view.View.VISIBLE else android.view.View.GONE
        // The tap passes the user bound at this position; the adapter does not take that user out
        // of its list itself.
        holder.remove.setOnClickListener { onRemove(user) }
    }
}
