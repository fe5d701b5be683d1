package listener;

/** A tap on a card that carries a link. */
public interface ItemClickListener {
    /**
     * Called once per tap with the link the tapped card carries.
     */
    void onItemClick(String link);
}
