package com.app.nobrokerhood.models;

import com.orm.SugarRecord;

import java.io.Serializable;

/** A chat contact kept on the phone (Sugar table USER_CONTACT). */
public class UserContact extends SugarRecord implements Serializable {
    private String firebaseId;
    private String name;

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getName() {
        return name;
    }
}
