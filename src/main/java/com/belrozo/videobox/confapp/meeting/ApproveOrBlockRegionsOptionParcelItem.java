/*
 * Carries the country rule between screens as a Parcelable. The parcel constructor reads the four
 * fields in the same order writeToParcel writes them, and the two must stay matched. Only the type
 * and the listed countries have setters. The default region and the full country list come only
 * from a parcel and stay null on an instance made with the no-argument constructor.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may join a scheduled meeting by country: the type (-1 no rule, 0 allow only the listed
 * countries, 1 deny them), the listed countries, the account's default region and every country
 * that can be listed.
 */
public class ApproveOrBlockRegionsOptionParcelItem implements Parcelable {
    public static final Parcelable.Creator<ApproveOrBlockRegionsOptionParcelItem> CREATOR =
            new Parcelable.Creator<ApproveOrBlockRegionsOptionParcelItem>() {
        @Override
        public ApproveOrBlockRegionsOptionParcelItem createFromParcel(Parcel parcel) {
            return new ApproveOrBlockRegionsOptionParcelItem(parcel);
        }

        @Override
        public ApproveOrBlockRegionsOptionParcelItem[] newArray(int i) {
            return new ApproveOrBlockRegionsOptionParcelItem[i];
        }
    };
    /**
     * Starts at -1, the no-rule type, until it is set or read from a parcel.
     */
    private int mSelectedType = -1;
    @Nullable
    private List<String> mSelectedCountries;
    @Nullable
    private String mDefaultRegions;
    @Nullable
    private List<String> mAllCountries;

    public ApproveOrBlockRegionsOptionParcelItem() {
    }

    protected ApproveOrBlockRegionsOptionParcelItem(@NonNull Parcel parcel) {
        mSelectedType = parcel.readInt();
        // createStringArrayList returns null where a null list was written, so a null field
        // survives the round trip as null.
        mSelectedCountries = parcel.createStringArrayList();
        mDefaultRegions = parcel.readString();
        mAllCountries = parcel.createStringArrayList();
    }

    public int getmSelectedType() {
        return mSelectedType;
    }

    public void setmSelectedType(int selectedType) {
        mSelectedType = selectedType;
    }

    @Nullable
    public List<String> getmSelectedCountries() {
        return mSelectedCountries;
    }

    public void setmSelectedCountries(@Nullable List<String> selectedCountries) {
        // The list is copied, so later changes to the caller's list do not reach this item. The
        // getter, however, returns the held list itself.
        mSelectedCountries = selectedCountries == null ? null : new ArrayList<>(selectedCountries);
    }

    @Nullable
    public String getmDefaultRegions() {
        return mDefaultRegions;
    }

    @Nullable
    public List<String> getmAllCountries() {
        return mAllCountries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mSelectedType);
        parcel.writeStringList(mSelectedCountries);
        parcel.writeString(mDefaultRegions);
        parcel.writeStringList(mAllCountries);
    }
}
