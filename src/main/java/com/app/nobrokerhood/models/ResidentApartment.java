package com.app.nobrokerhood.models;

import java.io.Serializable;

/** One of the signed-in user's flats, with its society. */
public class ResidentApartment implements Serializable {
    private Apartment apartment;
    private Society society;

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
}
