package com.app.nobrokerhood.models;

/** The backend's answer with the signed-in user's data; stored as "user_data". */
public class UserDataWrapper {
    /**
     * Status of the answer; the view models here treat 1 as success.
     */
    private int sts;
    private User data;

    public int getSts() {
        return sts;
    }

    public User getData() {
        return data;
    }
}
