package events;

/** The visit being approved was withdrawn: the approval UI closes. */
public class RemoveNotificationEvent {
    /**
     * Fixed when the event is made; observers read it through isRemove.
     */
    private final boolean remove;

    public RemoveNotificationEvent(boolean remove) {
        this.remove = remove;
    }

    public boolean isRemove() {
        return remove;
    }
}
