/*
 * Mutable screen name, avatar path and time; the strings start null and time starts at 0 until
 * their setters run.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class ScreenAvatarInfo {
    @Nullable
    String avatarPath;
    @Nullable
    String screenName;
    /**
     * Starts at 0 and is stored exactly as passed to setTime.
     */
    long time = 0;

    public long getTime() {
        return this.time;
    }

    @Nullable
    public String getScreenName() {
        return this.screenName;
    }

    @Nullable
    public String getAvatarPath() {
        return this.avatarPath;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAvatarPath(@Nullable String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }
}
