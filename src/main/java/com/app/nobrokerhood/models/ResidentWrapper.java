package com.app.nobrokerhood.models;

import java.util.List;

/** A stored list of person ids (blocked by the user, or blocking the user). */
public class ResidentWrapper {
    private List<String> data;

    public ResidentWrapper(List<String> data) {
        // Keeps the given list, not a copy; later changes to that list show here.
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
