package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting's audio choice as the schedule screens pass it to the audio picker and back: the
 * audio type (0 telephone and computer audio, 1 telephone only, 2 computer audio only) and the
 * dial-in countries picked.
 */
public class AudioOptionParcelItem implements Parcelable {
    public static final Creator<AudioOptionParcelItem> CREATOR = new Creator<AudioOptionParcelItem>() {
        @Override
        public AudioOptionParcelItem createFromParcel(Parcel in) {
            return new AudioOptionParcelItem(in);
        }

        @Override
        public AudioOptionParcelItem[] newArray(int size) {
            return new AudioOptionParcelItem[size];
        }
    };

    private int mSelectedAudioType;
    @Nullable
    private List<String> mSelectedDialInCountries;

    public AudioOptionParcelItem() {
    }

    protected AudioOptionParcelItem(@NonNull Parcel in) {
        mSelectedAudioType = in.readInt();
        mSelectedDialInCountries = in.createStringArrayList();
    }

    public int getmSelectedAudioType() {
        return mSelectedAudioType;
    }

    public void setmSelectedAudioType(int selectedAudioType) {
        mSelectedAudioType = selectedAudioType;
    }

    @Nullable
    public List<String> getmSelectedDialInCountries() {
        return mSelectedDialInCountries;
    }

    public void setmSelectedDialInCountries(@Nullable List<String> countries) {
        mSelectedDialInCountries = countries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mSelectedAudioType);
        dest.writeStringList(mSelectedDialInCountries == null ? null : new ArrayList<>(mSelectedDialInCountries));
    }
}
