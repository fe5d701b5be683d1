/*
 * Holds one parking slot, known only by its name.
 */
package com.app.nobrokerhood.models;

/** A parking slot. */
public class Parking {
    private String name;

    public String getName() {
        return name;
    }
}
