package com.app.nobrokerhood.models;

import java.io.Serializable;

/** One of the signed-in user's flats, with its society. */
public class ResidentApartment implements Serializable {
    /**
     * Serializing this writes its flat and society too, so both types must stay Serializable.
     */
    private Apartment apartment;
    private Society society;
    private String area;
    private boolean approved;
    /** 0 for a flat row; the list's trailing "Add Flat" row has another type. */
    private int viewType;

    public Apartment getApartment() {
        return apartment;
    }

    public void setApartment(Apartment apartment) {
        this.apartment = apartment;
    }

    public Society getSociety() {
        return society;
    }

    public void setSociety(Society society) {
        this.society = society;
    }

    /** The flat's block or area in its society. */
    public String getArea() {
        return area;
    }

    /** Whether the society has approved the user's stay in the flat. */
    public boolean isApproved() {
        return approved;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
