// Stands in for the native meeting engine: one breakout room.
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.NonNull;

public class BOObject {
    @NonNull
    private final String mBid;
    @NonNull
    String mName;

    public BOObject(@NonNull String bid, @NonNull String name) {
        mBid = bid;
        mName = name;
    }

    @NonNull
    public String getBID() {
        return mBid;
    }

    @NonNull
    public String getMeetingName() {
        return mName;
    }
}
