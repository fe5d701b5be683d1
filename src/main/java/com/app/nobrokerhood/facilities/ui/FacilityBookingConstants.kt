package com.app.nobrokerhood.facilities.ui

/**
 * Each FacilityBookingStatus name is its value, so renaming a constant changes what name() and
 * valueOf() give.
 */
object FacilityBookingConstants {
    /** A booking's bookingStatus or paymentStatus. */
    enum class FacilityBookingStatus { CONFIRMED, REJECTED, CANCELLED, PAYMENT_PENDING, PAYMENT_PARTIAL_PENDING, PAID }
}
