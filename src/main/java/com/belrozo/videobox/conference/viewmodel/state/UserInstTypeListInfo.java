/*
 * Immutable holder of an instance type and a list of user ids; the list reference is kept as
 * passed, so it is shared with the caller.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class UserInstTypeListInfo {
    private final int instType;

    @NonNull
    private final List<Long> userIds;

    public UserInstTypeListInfo(int instType, @NonNull List<Long> userIds) {
        this.instType = instType;
        this.userIds = userIds;
    }

    /**
     * Copies the ids into a new ArrayList so later changes to either list do not show in the
     * other; the Long elements themselves are shared.
     */
    public static UserInstTypeListInfo copy(@NonNull UserInstTypeListInfo src) {
        return new UserInstTypeListInfo(src.instType, new ArrayList<>(src.userIds));
    }

    @NonNull
    public List<Long> getUserIds() {
        return userIds;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmUserInstTypeInfos{" +
                "instType=" + instType +
                ", userIds=" + userIds +
                '}';
    }

    public int getInstType() {
        return instType;
    }
}
