package com.app.nobrokerhood.models;

import java.util.List;

import interfaces.ListItem;

/** A flat of a floor in the residents-by-block list, with its intercom extension and parkings. */
public class ResidentByBlockApartmentHeader implements ListItem {
    /**
     * ListItem lets flats share one list with floor headers and residents.
     */
    private String id;
    private String name;
    private String ext;
    private List<String> parking;
    private List<ResidentByBlockApartmentResident> residents;

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public List<String> getParking() {
        return parking;
    }

    public List<ResidentByBlockApartmentResident> getResidents() {
        return residents;
    }
}
