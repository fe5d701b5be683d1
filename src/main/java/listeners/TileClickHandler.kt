package listeners

/** The home grid's host: whether a tile tap may go on, and the search tile's action. */
interface TileClickHandler {
    /**
     * While this is true a tile tap is not to go on.
     */
    fun isClickInProgress(): Boolean
    fun canProceed(): Boolean
    fun onSearchClicked()
}
