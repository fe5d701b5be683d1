package com.app.nobrokerhood.models;

/** A flat of the society that a notice can be sent to. */
public class PostNoticeApartment {
    private String id;
    private String apartmentName;
    /**
     * Defaults to false; the setter changes it as the user picks recipients.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
