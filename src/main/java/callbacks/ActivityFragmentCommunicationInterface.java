package callbacks;

/** What the visitor-entry banner fragment tells its host activity. */
public interface ActivityFragmentCommunicationInterface {
    /**
     * Has no default, so every host must handle the dismissal itself.
     */
    void onBannerDismissed();

    /** Whether the cards shown include a video, which closes the screen when it ends. */
    void onVideoStateChanged(Boolean isVideo);

    /** Whether the phone was locked when the banner appeared. */
    default void setKeyguardLocked(boolean locked) {
    }
}
