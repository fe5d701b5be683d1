/*
 * Holds one booking card of the "My bookings" list as the backend sends it, plus an optional
 * countdown that a screen can attach. transform builds a card from a class booking: it copies the
 * booking and puts the class's name and image into a new Facility, so class and facility bookings
 * render the same way. BookingTimer posts to the main looper once a second and publishes the time
 * left through LiveData. start cancels any earlier run first, so one timer never has two
 * countdowns pending.
 */
package com.app.nobrokerhood.models;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

/**
 * One booking as the backend lists it for the signed-in user: the booking, its facility, and the
 * user's side of it (additionalState: the invitee's answer PENDING / ACCEPTED / REJECTED / TIMED_OUT).
 */
public class FacilityBookingWrapper implements FacilityBookingView {
    private Booking booking;
    private Facility facility;
    /**
     * Besides the timer, this is the only field with a setter, so a screen can record the
     * invitee's new answer on the card without refetching it.
     */
    private String additionalState;
    private boolean shouldInvokeApproval;
    private boolean shouldShowBookingStatus;
    private boolean pastBooking;
    /**
     * Transient, so JSON mappers that honour the modifier neither read nor write it; it is set
     * only through setMyTimer.
     */
    private transient BookingTimer myTimer;

    public Booking getBooking() { return booking; }
    public Facility getFacility() { return facility; }
    public String getAdditionalState() { return additionalState; }
    public void setAdditionalState(String additionalState) { this.additionalState = additionalState; }
    public boolean getShouldInvokeApproval() { return shouldInvokeApproval; }
    public boolean getShouldShowBookingStatus() { return shouldShowBookingStatus; }
    public boolean isPastBooking() { return pastBooking; }
    public BookingTimer getMyTimer() { return myTimer; }
    public void setMyTimer(BookingTimer myTimer) { this.myTimer = myTimer; }

    /** A class booking as a booking card: its booking (none for a running subscription) under the class. */
    public static FacilityBookingWrapper transform(ClassBookingWrapper classBooking) {
        // A null class booking gives a null card rather than an empty one, so callers building a
        // list must skip nulls.
        if (classBooking == null) return null;
        FacilityBookingWrapper wrapper = new FacilityBookingWrapper();
        wrapper.booking = classBooking.getBooking();
        // The class details or their class data may be missing; either case leaves data null.
        ClassDetails.ClassData data = classBooking.getClassDetails() == null ? null : classBooking.getClassDetails().getClassData();
        // The facility is always created, even without class data, so getFacility() is non-null on
        // a transformed card; its name and image stay null in that case.
        wrapper.facility = new Facility();
        if (data != null) {
            wrapper.facility.name = data.getName();
            wrapper.facility.imageUrl = data.getImageUrl();
        }
        // Class bookings always show their status; shouldInvokeApproval and pastBooking stay false
        // and additionalState stays null.
        wrapper.shouldShowBookingStatus = true;
        return wrapper;
    }

    public static class Booking {
        private String id;
        private Invoice invoice;
        private Long createdOn;
        private Party party;
        private String paymentStatus;
        private String bookingStatus;
        private String fromTimeString;
        private String toTimeString;
        private long date;
        private long endDate;
        private String billId;
        private String description;

        public String getId() { return id; }
        public Invoice getInvoice() { return invoice; }
        public Long getCreatedOn() { return createdOn; }
        public Party getParty() { return party; }
        public String getPaymentStatus() { return paymentStatus; }
        public String getBookingStatus() { return bookingStatus; }
        public String getFromTimeString() { return fromTimeString; }
        public String getToTimeString() { return toTimeString; }
        public long getDate() { return date; }
        public long getEndDate() { return endDate; }
        public String getBillId() { return billId; }
        public String getDescription() { return description; }
    }

    public static class Invoice {
        private float amount;
        private float totalAmount;

        public float getAmount() { return amount; }
        public float getTotalAmount() { return totalAmount; }
    }

    public static class Party {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }

    public static class Facility {
        private String id;
        private String name;
        private String imageUrl;
        private boolean bookable;
        private boolean multiDayAmenity;
        private FacilityAdditionalConfig facilityAdditionalConfig;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getImageUrl() { return imageUrl; }
        public boolean isBookable() { return bookable; }
        public boolean isMultiDayAmenity() { return multiDayAmenity; }
        public FacilityAdditionalConfig getFacilityAdditionalConfig() { return facilityAdditionalConfig; }
    }

    /** A facility whose bookings invitees approve: the approval window in seconds after the booking. */
    public static class FacilityAdditionalConfig {
        /**
         * For example, 900 gives invitees fifteen minutes, which a BookingTimer started with 900
         * shows as 15:00.
         */
        private int timePeriod;

        public int getTimePeriod() { return timePeriod; }
    }

    /** Counts down whole seconds on the main thread; each second's rest goes to {@link #getTick()} as "mm:ss". */
    public static class BookingTimer {
        private final MutableLiveData<String> tick = new MutableLiveData<>();
        /**
         * Bound to the main looper, so every tick runs on the UI thread, where LiveData.setValue
         * must be called.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * The pending runnable, kept so cancel can remove it; null before the first start and
         * after cancel.
         */
        private Runnable next;

        public LiveData<String> getTick() { return tick; }

        /** Starts from [seconds]; with [showNow] the start value is shown next on the main thread, else after the first second. */
        public void start(int seconds, boolean showNow) {
            // Stops an earlier countdown so two runnables never post to the same tick.
            cancel();
            // A one-element array lets the anonymous runnable decrement the count; a negative
            // start is clamped to 0.
            final int[] left = {Math.max(seconds, 0)};
            next = new Runnable() {
                @Override
                public void run() {
                    // With 125 left this shows 02:05; past 99 minutes the minutes grow to three
                    // digits, so 6000 shows 100:00.
                    tick.setValue(String.format(Locale.ENGLISH, "%02d:%02d", left[0] / 60, left[0] % 60));
                    // The post-decrement tests the value just shown, so 00 appears once and then
                    // the countdown stops; a start of 3 shows 03, 02, 01, 00.
                    if (left[0]-- > 0) handler.postDelayed(this, 1000);
                }
            };
            // Even with showNow the first value is posted, not set directly, so it appears on the
            // next pass of the main loop.
            if (showNow) handler.post(next); else handler.postDelayed(next, 1000);
        }

        public void cancel() {
            // When no countdown was started this changes nothing, and the last value in tick stays
            // as it was.
            if (next != null) handler.removeCallbacks(next);
            next = null;
        }
    }
}
