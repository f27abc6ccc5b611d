/*
 * Carries one sign-in option between screens through a Parcel. The public constructor builds it
 * from account values, writeToParcel flattens it, and CREATOR rebuilds it through the protected
 * Parcel constructor. Only the domain list can change after construction, through setAuthDomain;
 * id, name, type and lock stay fixed.
 */
package com.belrozo.videobox.ptapp.dataitem;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One way of requiring sign-in to join a meeting, as the account offers it: its id and name, and
 * for the kind that admits only some e-mail domains (TYPE_SPECIFIED_DOMAINS) those domains and
 * whether the account locks them.
 */
public class LoginMeetingAuthItem implements Parcelable {
    /**
     * Values of authType. Other ints are stored and parcelled as given, with no check.
     */
    public static final int TYPE_ANY_ACCOUNT = 0;
    public static final int TYPE_SPECIFIED_DOMAINS = 1;

    public static final Creator<LoginMeetingAuthItem> CREATOR = new Creator<LoginMeetingAuthItem>() {
        @Override
        public LoginMeetingAuthItem createFromParcel(Parcel in) {
            return new LoginMeetingAuthItem(in);
        }

        @Override
        public LoginMeetingAuthItem[] newArray(int size) {
            return new LoginMeetingAuthItem[size];
        }
    };

    @NonNull
    private final String authId;
    @Nullable
    private final String authName;
    private final int authType;
    @Nullable
    private String authDomain;
    private final boolean domainEditLock;

    /**
     * Takes the values as given: nothing ties authDomain or the lock to TYPE_SPECIFIED_DOMAINS.
     */
    public LoginMeetingAuthItem(@NonNull String authId, @Nullable String authName, int authType,
            @Nullable String authDomain, boolean domainEditLock) {
        this.authId = authId;
        this.authName = authName;
        this.authType = authType;
        this.authDomain = authDomain;
        this.domainEditLock = domainEditLock;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, type, domain,
     * lock. Changing one order without the other shifts every later field.
     */
    protected LoginMeetingAuthItem(@NonNull Parcel in) {
        authId = in.readString();
        authName = in.readString();
        authType = in.readInt();
        authDomain = in.readString();
        // The boolean travels as an int, and any non-zero value reads back as true.
        domainEditLock = in.readInt() != 0;
    }

    @NonNull
    public String getAuthId() {
        return authId;
    }

    @Nullable
    public String getAuthName() {
        return authName;
    }

    public int getAuthType() {
        return authType;
    }

    /** The admitted e-mail domains, separated by ';'. */
    @Nullable
    public String getAuthDomain() {
        return authDomain;
    }

    public void setAuthDomain(@Nullable String authDomain) {
        this.authDomain = authDomain;
    }

    public boolean isDomainEditLock() {
        return domainEditLock;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(authId);
        dest.writeString(authName);
        dest.writeInt(authType);
        dest.writeString(authDomain);
        // Mirrors the read at the end of the Parcel constructor: true is written as 1 and false as
        // 0.
        dest.writeInt(domainEditLock ? 1 : 0);
    }
}
