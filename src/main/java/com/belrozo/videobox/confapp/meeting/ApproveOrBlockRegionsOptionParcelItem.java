package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting's entry rule by country or region, as the schedule screens pass it to the regions
 * picker and back: the type picked (-1 none, allow, block), the countries picked, every country
 * that can be picked and the account's default region.
 */
public class ApproveOrBlockRegionsOptionParcelItem implements Parcelable {
    public static final Creator<ApproveOrBlockRegionsOptionParcelItem> CREATOR = new Creator<ApproveOrBlockRegionsOptionParcelItem>() {
        @Override
        public ApproveOrBlockRegionsOptionParcelItem createFromParcel(Parcel in) {
            return new ApproveOrBlockRegionsOptionParcelItem(in);
        }

        @Override
        public ApproveOrBlockRegionsOptionParcelItem[] newArray(int size) {
            return new ApproveOrBlockRegionsOptionParcelItem[size];
        }
    };

    private int mSelectedType = -1;
    @Nullable
    private List<String> mSelectedCountries;
    @Nullable
    private List<String> mAllCountries;
    @Nullable
    private String mDefaultRegions;

    public ApproveOrBlockRegionsOptionParcelItem() {
    }

    protected ApproveOrBlockRegionsOptionParcelItem(@NonNull Parcel in) {
        mSelectedType = in.readInt();
        mSelectedCountries = in.createStringArrayList();
        mAllCountries = in.createStringArrayList();
        mDefaultRegions = in.readString();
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
        mSelectedCountries = selectedCountries;
    }

    @Nullable
    public List<String> getmAllCountries() {
        return mAllCountries;
    }

    public void setmAllCountries(@Nullable List<String> allCountries) {
        mAllCountries = allCountries;
    }

    @Nullable
    public String getmDefaultRegions() {
        return mDefaultRegions;
    }

    public void setmDefaultRegions(@Nullable String defaultRegions) {
        mDefaultRegions = defaultRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mSelectedType);
        dest.writeStringList(mSelectedCountries == null ? null : new ArrayList<>(mSelectedCountries));
        dest.writeStringList(mAllCountries == null ? null : new ArrayList<>(mAllCountries));
        dest.writeString(mDefaultRegions);
    }
}
