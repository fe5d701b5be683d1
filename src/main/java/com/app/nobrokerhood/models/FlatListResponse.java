package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the signed-in user's flats. */
public class FlatListResponse extends Response {
    /**
     * Only read through getData; nothing in this class sets it.
     */
    private List<ResidentApartment> data;

    public List<ResidentApartment> getData() {
        return data;
    }
}
