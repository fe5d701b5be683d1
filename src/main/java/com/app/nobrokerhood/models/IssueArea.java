/*
 * Represents the place a complaint is about and lets it travel between Android components as a
 * Parcelable. writeToParcel writes id, name and areaType in that order, and the Parcel constructor
 * reads them back the same way. The public no-argument constructor and the setters let code build
 * one field by field.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A place in the society that a complaint is about (a flat, a block, a common area). */
public class IssueArea implements Parcelable {
    private String id;
    private String name;
    private String areaType;

    /**
     * Leaves all three fields null until the setters run.
     */
    public IssueArea() {
    }

    /**
     * The order must match writeToParcel; because all three are strings, a mismatch would silently
     * swap values instead of failing.
     */
    protected IssueArea(Parcel in) {
        id = in.readString();
        name = in.readString();
        areaType = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(areaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueArea> CREATOR = new Creator<IssueArea>() {
        @Override
        public IssueArea createFromParcel(Parcel in) {
            return new IssueArea(in);
        }

        @Override
        public IssueArea[] newArray(int size) {
            return new IssueArea[size];
        }
    };
}
