package com.app.nobrokerhood.models;

/** Tells open screens that a push of this kind arrived (GENERAL, CHAT, FORUM_REPLY, CHECKIN_OUT). */
public class MyEvent {
    /**
     * Fixed at posting; compare it as an exact string with the kinds listed above.
     */
    private final String type;

    public MyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
