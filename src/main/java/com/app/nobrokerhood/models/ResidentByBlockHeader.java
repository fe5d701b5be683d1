package com.app.nobrokerhood.models;

import interfaces.ListItem;

/** A floor of a block in the residents-by-block list. */
public class ResidentByBlockHeader implements ListItem {
    /**
     * Kept as text and shown as it stands; set once in the constructor.
     */
    private final String floorNumber;

    public ResidentByBlockHeader(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorNumber() {
        return floorNumber;
    }
}
