package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.List;

/** The flats a daily help works in within one society (society id). */
public class HelpApartmentModel implements Serializable {
    /**
     * A society id, not a name: compare it with society ids.
     */
    private String society;
    private List<Apartment> apartments;

    public String getSociety() {
        return society;
    }

    public List<Apartment> getApartments() {
        return apartments;
    }
}
