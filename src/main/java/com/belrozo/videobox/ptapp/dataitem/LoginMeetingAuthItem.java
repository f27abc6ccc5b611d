package com.belrozo.videobox.ptapp.dataitem;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** One way attendees must sign in to join a scheduled meeting: its id and shown name. */
public class LoginMeetingAuthItem implements Parcelable {
    public static final Parcelable.Creator<LoginMeetingAuthItem> CREATOR = new Parcelable.Creator<LoginMeetingAuthItem>() {
        @Override
        public LoginMeetingAuthItem createFromParcel(Parcel parcel) {
            return new LoginMeetingAuthItem(parcel);
        }

        @Override
        public LoginMeetingAuthItem[] newArray(int i) {
            return new LoginMeetingAuthItem[i];
        }
    };
    @Nullable
    private final String mAuthId;
    @Nullable
    private final String mAuthName;

    public LoginMeetingAuthItem(@Nullable String authId, @Nullable String authName) {
        mAuthId = authId;
        mAuthName = authName;
    }

    protected LoginMeetingAuthItem(@NonNull Parcel parcel) {
        mAuthId = parcel.readString();
        mAuthName = parcel.readString();
    }

    @Nullable
    public String getAuthId() {
        return mAuthId;
    }

    @Nullable
    public String getAuthName() {
        return mAuthName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAuthId);
        parcel.writeString(mAuthName);
    }
}
