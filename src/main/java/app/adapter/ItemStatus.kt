package app.adapter

/** The status of a courier delivery and of each of its parcels, as the backend sends it. */
enum class ItemStatus(val value: String) {
    /** At the gate, waiting for the flat's approval. */
    PENDING("PENDING"),
    /** The flat was alerted with an OTP to collect it. */
    ALERTED("ALERTED"),
    /** Handed over to (received by) the flat. */
    COLLECTED("COLLECTED")
}
