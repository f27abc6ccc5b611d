package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The data-center regions picked for a meeting, as the schedule screens pass them to the regions
 * picker and back.
 */
public class DataRegionsParcelItem implements Parcelable {
    public static final Creator<DataRegionsParcelItem> CREATOR = new Creator<DataRegionsParcelItem>() {
        @Override
        public DataRegionsParcelItem createFromParcel(Parcel in) {
            return new DataRegionsParcelItem(in);
        }

        @Override
        public DataRegionsParcelItem[] newArray(int size) {
            return new DataRegionsParcelItem[size];
        }
    };

    @Nullable
    private List<String> mSelectDataRegions;

    public DataRegionsParcelItem() {
    }

    protected DataRegionsParcelItem(@NonNull Parcel in) {
        mSelectDataRegions = in.createStringArrayList();
    }

    @Nullable
    public List<String> getmSelectDataRegions() {
        return mSelectDataRegions;
    }

    public void setmSelectDataRegions(@Nullable List<String> selectDataRegions) {
        mSelectDataRegions = selectDataRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeStringList(mSelectDataRegions == null ? null : new ArrayList<>(mSelectDataRegions));
    }
}
