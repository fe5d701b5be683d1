/*
 * Shows one home tile in an Epoxy list. Chained setters store the tile, the badge count, the dues
 * flag and the click listener. bind writes them into the views, and unbind removes the click
 * handler. equals and hashCode compare the fields that are displayed, which Epoxy's diffing uses
 * to decide when the tile must be rebound.
 */
package com.app.nobrokerhood

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.app.nobrokerhood.models.HomeTileNames
import listeners.TileClickListener

/** One home tile: its name and description, a count badge, and a dues badge on the maintenance tile. */
class HomeTileEpoxyModel : EpoxyModel<View>() {
    private var tile: HomeTileNames? = null
    private var tagCount: String? = null
    private var hasDues = false
    private var clickListener: TileClickListener? = null

    fun setTile(tile: HomeTileNames) = apply { this.tile = tile }
    fun setTagCount(tagCount: String?) = apply { this.tagCount = tagCount }
    fun setHasDues(hasDues: Boolean) = apply { this.hasDues = hasDues }
    fun setClickListener(listener: TileClickListener) = apply { clickListener = listener }

    /**
     * Overridden only to return this type, so id can sit in a chain of the setters above.
     */
    override fun id(key: CharSequence?): HomeTileEpoxyModel = apply { super.id(key) }

    override fun getDefaultLayout() = R.layout.epoxy_holder_home_griditem

    override fun bind(view: View) {
        // With no tile set, bind returns early and leaves the views as they were.
        val tile = tile ?: return
        view.findViewById<TextView>(R.id.tile_title).text = tile.title
        view.findViewById<TextView>(R.id.tile_description).text = tile.description
        val count = view.findViewById<TextView>(R.id.tile_tag_count)
        count.text = tagCount
        // The count badge is hidden for a null, empty or "0" count. A count of "3" shows it.
        count.visibility = if (tagCount.isNullOrEmpty() || tagCount == "0") View.GONE else View.VISIBLE
        // The dues badge appears only when hasDues is true and the tile's id is
        // MAINTENANCE_FEATURE. Every other tile hides it.
        view.findViewById<View>(R.id.tile_dues).visibility =
            if (hasDues && tile.tileid == "MAINTENANCE_FEATURE") View.VISIBLE else View.GONE
        view.setOnClickListener { clickListener?.onTileClickNavigation(it, tile) }
    }

    override fun unbind(view: View) {
        view.setOnClickListener(null)
    }

    /**
     * The click listener is not compared, so swapping only the listener does not count as a change
     * for diffing.
     */
    override fun equals(other: Any?) = other is HomeTileEpoxyModel && super.equals(other) &&
        other.tile?.title == tile?.title && other.tile?.description == tile?.description &&
        other.tagCount == tagCount && other.hasDues == hasDues

    override fun hashCode() = listOf(super.hashCode(), tile?.title, tile?.description, tagCount, hasDues).hashCode()
}
