/*
 * Keeps two maps from instance type to user id, one for the active speaker and one for the active
 * user, plus static helpers that compare two snapshots for one instance type. The getters fall
 * back to 0 when a type has no entry, so a type never set and a type set to 0 compare equal. Each
 * diff helper returns the value from its first argument only when it differs from the second, and
 * null otherwise, so callers get only what changed.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActiveUserInfo {
    private static final String TAG = "ZmActiveUserInfo";
    @NonNull
    private SparseLongArray activeSpeakers = new SparseLongArray();
    @NonNull
    private SparseLongArray activeUsers = new SparseLongArray();

    @Nullable
    public static UserInstTypeInfo diffActiveSpeaker(int instType, @NonNull ActiveUserInfo info, @NonNull ActiveUserInfo other) {
        // Example: info holds 42 for type 1 and other has no entry for type 1, so other reads as
        // 0; 42 differs, so the result carries type 1 and id 42.
        long activeSpeaker = info.getActiveSpeaker(instType);
        if (activeSpeaker != other.getActiveSpeaker(instType)) {
            return new UserInstTypeInfo(instType, activeSpeaker);
        }
        return null;
    }

    @Nullable
    public static UserInstTypeInfo diffActiveUser(int instType, @NonNull ActiveUserInfo info, @NonNull ActiveUserInfo other) {
        long activeUser = info.getActiveUser(instType);
        if (activeUser != other.getActiveUser(instType)) {
            return new UserInstTypeInfo(instType, activeUser);
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = new StringBuilder("ZmActiveUserInfo{mActiveSpeakerUsers=");
        builder.append(this.activeSpeakers.toString());
        builder.append(", mActiveUsers=");
        builder.append(this.activeUsers.toString());
        builder.append('}');
        return builder.toString();
    }

    public long getActiveSpeaker(int instType) {
        // Returns 0 for a type with no entry.
        return this.activeSpeakers.get(instType, 0);
    }

    public long getActiveUser(int instType) {
        return this.activeUsers.get(instType, 0);
    }

    public void setActiveSpeaker(int instType, long userId) {
        this.activeSpeakers.put(instType, userId);
    }

    public void setActiveUser(int instType, long userId) {
        this.activeUsers.put(instType, userId);
    }

    /**
     * Empties both maps, after which every getter returns 0 again.
     */
    public void clear() {
        this.activeSpeakers.clear();
        this.activeUsers.clear();
    }
}
