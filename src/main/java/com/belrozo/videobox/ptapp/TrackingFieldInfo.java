/*
 * An immutable record of three strings, any of which may be null, passed between screens as a
 * Parcelable. The parcel holds the three strings in field order, and the parcel constructor reads
 * them back in that order.
 */
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * One tracking field of a meeting: the field's name, the values it offers (comma-separated) and
 * the value chosen for this meeting.
 */
public class TrackingFieldInfo implements Parcelable {
    /**
     * Parcel and Bundle use this to rebuild items; newArray only allocates.
     */
    public static final Parcelable.Creator<TrackingFieldInfo> CREATOR = new Parcelable.Creator<TrackingFieldInfo>() {
        @Override
        public TrackingFieldInfo createFromParcel(Parcel parcel) {
            return new TrackingFieldInfo(parcel);
        }

        @Override
        public TrackingFieldInfo[] newArray(int i) {
            return new TrackingFieldInfo[i];
        }
    };
    @Nullable
    private final String trackingField;
    @Nullable
    private final String trackingValue;
    @Nullable
    private final String trackingMtValue;

    public TrackingFieldInfo(@Nullable String trackingField, @Nullable String trackingValue,
                             @Nullable String trackingMtValue) {
        this.trackingField = trackingField;
        this.trackingValue = trackingValue;
        this.trackingMtValue = trackingMtValue;
    }

    /**
     * Reads in the same order writeToParcel writes; nulls stay null, and nothing is replaced by an
     * empty string.
     */
    protected TrackingFieldInfo(Parcel parcel) {
        this.trackingField = parcel.readString();
        this.trackingValue = parcel.readString();
        this.trackingMtValue = parcel.readString();
    }

    @Nullable
    public String getTrackingField() {
        return trackingField;
    }

    /** Every value the field offers, comma-separated. */
    @Nullable
    public String getTrackingValue() {
        return trackingValue;
    }

    /** The value chosen for this meeting. */
    @Nullable
    public String getTrackingMtValue() {
        return trackingMtValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this order without changing the constructor's reads would swap the values on
        // the receiving side.
        parcel.writeString(trackingField);
        parcel.writeString(trackingValue);
        parcel.writeString(trackingMtValue);
    }
}
