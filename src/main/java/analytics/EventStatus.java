package analytics;

/** What happened to a notification, for the notification events. */
public enum EventStatus {
    /**
     * The only status the notification events can carry.
     */
    RECIEVED
}
