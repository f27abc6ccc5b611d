/*
 * Holds the list of data-region codes picked for a scheduled meeting and carries it through a
 * Parcel as a string list.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The data-center regions picked for a scheduled meeting (their codes). */
public class DataRegionsParcelItem implements Parcelable {
    public static final Parcelable.Creator<DataRegionsParcelItem> CREATOR = new Parcelable.Creator<DataRegionsParcelItem>() {
        @Override
        public DataRegionsParcelItem createFromParcel(Parcel parcel) {
            return new DataRegionsParcelItem(parcel);
        }

        @Override
        public DataRegionsParcelItem[] newArray(int i) {
            return new DataRegionsParcelItem[i];
        }
    };
    @Nullable
    private List<String> mSelectDataRegions = new ArrayList<>();

    public DataRegionsParcelItem() {
    }

    protected DataRegionsParcelItem(@NonNull Parcel parcel) {
        // Reads back what writeToParcel wrote. A null list written there comes back null, so the
        // field can be null after unparcelling.
        mSelectDataRegions = parcel.createStringArrayList();
    }

    @Nullable
    public List<String> getmSelectDataRegions() {
        // Returns the held list itself, not a copy.
        return mSelectDataRegions;
    }

    public void setmSelectDataRegions(@Nullable List<String> selectDataRegions) {
        // Copies the given list, so later changes to the caller's list don't reach this item; null
        // stays null.
        mSelectDataRegions = selectDataRegions == null ? null : new ArrayList<>(selectDataRegions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(mSelectDataRegions);
    }
}
