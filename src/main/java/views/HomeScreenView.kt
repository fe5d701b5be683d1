package views

import com.app.nobrokerhood.models.HomeTileNames

/** The home tile grid, as its presenter fills it. */
interface HomeScreenView {
    var list: List<HomeTileNames>

    fun showCountView()
    fun hideCountView()
    fun showNewIndicatorView()
    fun hideNewIndicatorView()
    /**
     * dues is display text and may be null.
     */
    fun showDueCount(dues: String?)
    fun updateView()
}
