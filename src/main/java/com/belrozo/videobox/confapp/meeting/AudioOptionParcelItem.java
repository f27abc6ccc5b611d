/*
 * Carries the audio type and two dial-in country lists between the schedule screens as a
 * Parcelable. writeToParcel and the parcel constructor use the same order (type, then all
 * countries, then selected countries), which must stay matched. Both lists start empty and are
 * never null.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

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

    /** Audio types: telephone and computer audio, telephone only, computer audio only. */
    public static final int AUDIO_BOTH = 0;
    public static final int AUDIO_TELEPHONY = 1;
    public static final int AUDIO_VOIP = 2;

    /**
     * Defaults to AUDIO_BOTH. setSelectedAudioType takes any int and does not check it against the
     * three constants.
     */
    private int mSelectedAudioType = AUDIO_BOTH;
    /** The dial-in countries the account offers, and the ones the meeting lists. */
    @NonNull
    private ArrayList<String> mAllDialInCountries = new ArrayList<>();
    @NonNull
    private ArrayList<String> mSelectedDialInCountries = new ArrayList<>();

    public AudioOptionParcelItem() {
    }

    protected AudioOptionParcelItem(@NonNull Parcel parcel) {
        mSelectedAudioType = parcel.readInt();
        // readStringList fills the lists the field initializers already created, so the lists
        // exist before these reads run.
        parcel.readStringList(mAllDialInCountries);
        parcel.readStringList(mSelectedDialInCountries);
    }

    public int getSelectedAudioType() {
        return mSelectedAudioType;
    }

    public void setSelectedAudioType(int audioType) {
        mSelectedAudioType = audioType;
    }

    @NonNull
    public ArrayList<String> getAllDialInCountries() {
        return mAllDialInCountries;
    }

    public void setAllDialInCountries(@NonNull ArrayList<String> countries) {
        // The caller's list itself is stored, not a copy, so the caller's later changes show here.
        mAllDialInCountries = countries;
    }

    @NonNull
    public ArrayList<String> getSelectedDialInCountries() {
        return mSelectedDialInCountries;
    }

    public void setSelectedDialInCountries(@NonNull ArrayList<String> countries) {
        // Same as the other setter: the list is kept by reference and is written to the parcel as
        // it stands at that time.
        mSelectedDialInCountries = countries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mSelectedAudioType);
        parcel.writeStringList(mAllDialInCountries);
        parcel.writeStringList(mSelectedDialInCountries);
    }
}
