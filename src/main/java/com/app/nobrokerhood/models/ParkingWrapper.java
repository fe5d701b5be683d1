package com.app.nobrokerhood.models;

import java.util.List;

/** The parking slots of one flat. */
public class ParkingWrapper {
    /**
     * Links this list to one flat; match it with that flat's id.
     */
    private String apartmentId;
    private List<Parking> data;

    public String getApartmentId() {
        return apartmentId;
    }

    public List<Parking> getData() {
        return data;
    }
}
