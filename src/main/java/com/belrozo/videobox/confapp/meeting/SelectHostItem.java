package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

/** One participant offered as the new host when the host leaves; whether it is the picked one. */
public class SelectHostItem {
    private final long mUserId;
    @Nullable
    private final String mScreenName;
    private boolean mSelect;

    public SelectHostItem(@NonNull CmmUser user) {
        mUserId = user.getNodeId();
        mScreenName = user.getScreenName();
    }

    public long getUserId() {
        return mUserId;
    }

    @Nullable
    public String getScreenName() {
        return mScreenName;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }
}
