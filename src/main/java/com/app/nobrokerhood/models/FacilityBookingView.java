package com.app.nobrokerhood.models;

/** An entry of the "My bookings" list: a booking card or a section header. */
public interface FacilityBookingView {
}
