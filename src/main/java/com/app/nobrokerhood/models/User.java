package com.app.nobrokerhood.models;

import java.util.List;

/** The signed-in user: the person and the apartments they belong to. */
public class User {
    /**
     * The class has no setters, so a User is read-only once built.
     */
    private String id;
    private Person person;
    private List<Apartment> apartments;
    private String firebaseId;
    private String authHash;
    private String brandingAnimationUrl;
    private List<ParkingWrapper> parkings;
    private java.util.Map<String, String> passCodes;

    public String getId() {
        return id;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * May be null or empty; getApartment covers both cases.
     */
    public List<Apartment> getApartments() {
        return apartments;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    /** The apartment the user acts for: the first of their apartments, or null. */
    public Apartment getApartment() {
        // An empty list is treated like a missing one, so callers get null rather than an
        // IndexOutOfBoundsException.
        return apartments == null || apartments.isEmpty() ? null : apartments.get(0);
    }

    /** The hash that the society's web pages take to know the user. */
    public String getAuthHash() {
        return authHash;
    }

    /** The parking slots of the user's flats, by flat. */
    public List<ParkingWrapper> getParkings() {
        return parkings;
    }

    /** The user's gate passcodes, by flat id. */
    public java.util.Map<String, String> getPassCodes() {
        return passCodes;
    }

    /** The URL of the animation that the launcher plays before Home, or null. */
    public String getBrandingAnimationUrl() {
        return brandingAnimationUrl;
    }
}
