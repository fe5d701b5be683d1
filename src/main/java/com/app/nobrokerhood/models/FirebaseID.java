package com.app.nobrokerhood.models;

/** The backend's answer with a person's chat (Firebase) id. */
public class FirebaseID extends Response {
    /**
     * The chat id itself; null when the answer carries none.
     */
    private String data;

    public String getData() {
        return data;
    }
}
