package analytics;

/** What a logged event records: a card seen or tapped. */
public enum EventAction {
    /**
     * A card seen; CLICK records a tap on it.
     */
    VIEW,
    CLICK
}
