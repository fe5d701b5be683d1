package com.app.nobrokerhood.models;

/** A family member of the user's flat; view type 2 marks the list's trailing "add" row. */
public class CoTenants {
    /**
     * Only viewType has a setter; the rest are read as parsed.
     */
    private String id;
    private String name;
    private String phone;
    private String countryCode;
    private String photo;
    private String code;
    /**
     * 2 marks the trailing add row; other rows keep 0 unless set.
     */
    private int viewType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoto() {
        return photo;
    }

    /** The member's gate passcode. */
    public String getCode() {
        return code;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
