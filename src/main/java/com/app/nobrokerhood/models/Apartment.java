/*
 * Holds a flat's identity, its society, city, occupancy, extension and ownership type as strings,
 * readable only through getters. Being Serializable, it can be put whole into an Intent or Bundle.
 */
package com.app.nobrokerhood.models;

/** A flat in a society. */
public class Apartment implements java.io.Serializable {
    private String id;
    private String name;
    private String societyId;
    private String societyName;
    private String city;
    private String occupancyStatus;
    private String ext;
    private String ownershipType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSocietyId() {
        return societyId;
    }

    public String getSocietyName() {
        return societyName;
    }

    public String getCity() {
        return city;
    }

    public String getOccupancyStatus() {
        return occupancyStatus;
    }

    public String getExt() {
        return ext;
    }

    /** OWNER or TENANT. */
    public String getOwnershipType() {
        return ownershipType;
    }
}
