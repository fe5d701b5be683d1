package common;

/** The field names of a chat message in the Realtime Database. */
public enum ChatMessageKey {
    DATE("date"),
    JSON("json_v2"),
    PAYLOAD("payload"),
    TYPE("type"),
    USER_FIREBASE_ID("user-firebase-id"),
    USER_NAME("userName");

    /**
     * The database field name, which can differ from the constant's name (JSON is json_v2).
     */
    public final String key;

    ChatMessageKey(String key) {
        this.key = key;
    }
}
