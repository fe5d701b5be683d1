/*
 * A Sugar record for one chat contact. The firebaseId has only a getter, while the name, flats and
 * picture URL can be updated before the record is saved again.
 */
package com.app.nobrokerhood.models;

import com.orm.SugarRecord;

import java.io.Serializable;

/** A chat contact kept on the phone (Sugar table USER_CONTACT). */
public class UserContact extends SugarRecord implements Serializable {
    /**
     * There is no setter, so this value comes only from how the record was created or loaded.
     */
    private String firebaseId;
    private String name;
    private String flats;
    private String pictureURL;

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlats() {
        return flats;
    }

    public void setFlats(String flats) {
        this.flats = flats;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }
}
