package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/** The audio option of a scheduled meeting, handed between the schedule screens. */
public class AudioOptionParcelItem implements Parcelable {
    public static final Parcelable.Creator<AudioOptionParcelItem> CREATOR = new Parcelable.Creator<AudioOptionParcelItem>() {
        @Override
        public AudioOptionParcelItem createFromParcel(Parcel parcel) {
            return new AudioOptionParcelItem(parcel);
        }

        @Override
        public AudioOptionParcelItem[] newArray(int i) {
            return new AudioOptionParcelItem[i];
        }
    };

    public AudioOptionParcelItem() {
    }

    protected AudioOptionParcelItem(@NonNull Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
