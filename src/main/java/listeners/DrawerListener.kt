package listeners

import android.view.View
import com.app.nobrokerhood.models.DrawerModel

/** What the side drawer's rows ask of their host. */
interface DrawerListener {
    /** The group at [position] is to be expanded ([expand]) or collapsed. */
    fun onExpandToggle(view: View, expand: Boolean, position: Int)

    /**
     * Called when a row inside a group is tapped, with that row.
     */
    fun onGroupItemSelected(item: DrawerModel.GroupItem)
}
