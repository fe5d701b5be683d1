/*
 * Holds one resident row for the block list as a ListItem. Apart from the public photo field,
 * blocked is the only value that can change after construction, through its setter.
 */
package com.app.nobrokerhood.models;

import interfaces.ListItem;

/** A resident of a flat in the residents-by-block list. */
public class ResidentByBlockApartmentResident implements ListItem {
    private String id;
    private String name;
    private String type;
    private String designation;
    /**
     * Unlike the other fields, photo is public, so code can read or replace it without the getter.
     */
    public String photo;
    private String apartmentName;
    /**
     * A boxed Boolean, so it may be null; unboxing a null in a condition would throw.
     */
    private Boolean blocked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPhoto() {
        return photo;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }
}
