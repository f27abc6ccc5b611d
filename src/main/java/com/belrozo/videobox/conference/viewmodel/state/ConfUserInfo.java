package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

/**
 * Mutable record of one user: a numeric type, name, screen name, avatar path and online flag. The
 * constructor sets all five, and each field has its own setter. Name and screen name are stored
 * separately and may differ or be null.
 */
public class ConfUserInfo {
    @Nullable
    private String avatarPath;
    @Nullable
    private String name;
    private boolean online;
    @Nullable
    private String screenName;
    /**
     * Stored as given; this class checks no range.
     */
    private int type;

    /**
     * The constructor takes avatarPath before screenName, and both are Strings, so swapping them
     * compiles silently.
     */
    public ConfUserInfo(int type, @Nullable String name, @Nullable String avatarPath, @Nullable String screenName, boolean online) {
        this.type = type;
        this.name = name;
        this.avatarPath = avatarPath;
        this.screenName = screenName;
        this.online = online;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setAvatarPath(@Nullable String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Nullable
    public String getAvatarPath() {
        return this.avatarPath;
    }

    public boolean isOnline() {
        return this.online;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    @Nullable
    public String getScreenName() {
        return this.screenName;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
