package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A daily help (maid, cook, driver...) who works in the user's flat; view type 2 is the empty list's row. */
public class DailyHelps implements Serializable {
    private String id;
    /**
     * 2 marks the empty list's placeholder row; other rows keep 0 unless set.
     */
    private int viewType;
    private Person person;
    private Rating rating;
    /**
     * An ArrayList, which is Serializable, as this class is.
     */
    private ArrayList<Attendance> attendances;
    private List<GatePass> gatePass;
    private Attributes attributes;
    private List<HelpApartmentModel> apartments;
    /**
     * A Boolean object, so it may be null as well as true or false.
     */
    private Boolean visitorWearMask;
    private String visitorTemperature;
    private String visitorHealthValue;

    public String getId() {
        return id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Person getPerson() {
        return person;
    }

    public Rating getRating() {
        return rating;
    }

    /** Today's entries and exits at the gate, latest first. */
    public ArrayList<Attendance> getAttendances() {
        return attendances;
    }

    /** Gate passes issued for the help's current visit. */
    public List<GatePass> getGatePass() {
        return gatePass;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** The flats the help works in, by society. */
    public List<HelpApartmentModel> getApartments() {
        return apartments;
    }

    public Boolean getVisitorWearMask() {
        return visitorWearMask;
    }

    public String getVisitorTemperature() {
        return visitorTemperature;
    }

    public String getVisitorHealthValue() {
        return visitorHealthValue;
    }

    public static class Rating implements Serializable {
        /**
         * Average rating, and in tot how many ratings it averages; both 0 when the backend leaves
         * them out.
         */
        private double avg;
        private int tot;

        public double getAvg() {
            return avg;
        }

        public int getTot() {
            return tot;
        }
    }

    public static class Attributes implements Serializable {
        private String type;
        private String notificationLevel;

        public String getType() {
            return type;
        }

        /** APARTMENT: the flat is told of the help's entries; NONE: muted. */
        public String getNotificationLevel() {
            return notificationLevel;
        }

        /**
         * The only setter here, so a change of level can be kept on this object.
         */
        public void setNotificationLevel(String notificationLevel) {
            this.notificationLevel = notificationLevel;
        }
    }
}
