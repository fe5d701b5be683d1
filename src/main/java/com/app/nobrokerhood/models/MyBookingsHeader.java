package com.app.nobrokerhood.models;

/** A section header of the "My bookings" list. */
public class MyBookingsHeader implements FacilityBookingView {
    /**
     * Final: a header's title is fixed once it is built.
     */
    private final String title;

    public MyBookingsHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
