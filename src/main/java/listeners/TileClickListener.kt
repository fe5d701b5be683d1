package listeners

import android.view.View
import com.app.nobrokerhood.models.HomeTileNames

/** A tap on a home tile. */
interface TileClickListener {
    /**
     * The tile's name decides the target; view is the tapped tile.
     */
    fun onTileClickNavigation(view: View, homeTileNames: HomeTileNames)
}
