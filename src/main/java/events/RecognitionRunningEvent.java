package events;

/** Voice approval is listening (or has stopped). */
public class RecognitionRunningEvent {
    /**
     * True while listening, false once it has stopped; fixed per event.
     */
    private final boolean running;

    public RecognitionRunningEvent(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
