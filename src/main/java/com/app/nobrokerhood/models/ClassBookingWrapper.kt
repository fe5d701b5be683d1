package com.app.nobrokerhood.models

/** One of the user's class subscriptions as the backend lists it. */
class ClassBookingWrapper(
    val booking: FacilityBookingWrapper.Booking?,
    val classDetails: ClassDetails?,
    val isCancellable: Boolean?
)
