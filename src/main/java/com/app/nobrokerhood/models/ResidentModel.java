/*
 * One directory entry whose person, flat, type and parkings are read-only. Blocked and selected
 * have setters, so a screen can change them in place.
 */
package com.app.nobrokerhood.models;

import java.util.List;

/** One resident of the society's directory: the person, their flat, parkings and block state. */
public class ResidentModel {
    private Person person;
    private Apartment apartment;
    private String type;
    private List<String> parkings;
    /**
     * A nullable Boolean that stays null when no value was given, so check it before unboxing.
     */
    private Boolean blocked;
    /**
     * A primitive, so it starts false until setSelected changes it.
     */
    private boolean selected;

    public Person getPerson() {
        return person;
    }

    public Apartment getApartment() {
        return apartment;
    }

    public String getType() {
        return type;
    }

    public List<String> getParkings() {
        return parkings;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
