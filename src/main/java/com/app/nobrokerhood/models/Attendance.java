/*
 * Stores a single stay as two long timestamps and implements both Parcelable and Serializable, so
 * it can travel in Bundles either way. The parcel form is just the two longs.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One entry of a daily help at the gate: in and out times (ms since the epoch; out 0 while inside). */
public class Attendance implements Parcelable, Serializable {
    private long inTime;
    private long outTime;

    /**
     * Leaves both times at 0.
     */
    public Attendance() {
    }

    /**
     * Reads in the same order that writeToParcel writes, inTime then outTime; changing one order
     * without the other would swap the two times.
     */
    protected Attendance(Parcel in) {
        inTime = in.readLong();
        outTime = in.readLong();
    }

    public long getInTime() {
        return inTime;
    }

    public long getOutTime() {
        return outTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(inTime);
        dest.writeLong(outTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel in) {
            return new Attendance(in);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };
}
