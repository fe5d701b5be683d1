/*
 * Carries a daily help's gate pass between screens, as a Parcelable or through Java serialization.
 * The parcel holds id and then validTill.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A gate pass issued for a daily help to leave with something (valid till, ms since the epoch). */
public class GatePass implements Parcelable, Serializable {
    private String id;
    private long validTill;

    /**
     * Reads the fields in the order writeToParcel writes them; adding a field needs the same
     * change in both places.
     */
    protected GatePass(Parcel in) {
        id = in.readString();
        validTill = in.readLong();
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(validTill);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GatePass> CREATOR = new Creator<GatePass>() {
        @Override
        public GatePass createFromParcel(Parcel in) {
            return new GatePass(in);
        }

        @Override
        public GatePass[] newArray(int size) {
            return new GatePass[size];
        }
    };
}
