/*
 * Mutable settings for a call-connection screen: background drawable id, screen name, avatar path,
 * calling message id and whether to show the avatar. Both ids start at -1, the strings start null
 * and the avatar flag starts false. Each setter writes only its own field, so the setters can be
 * called in any order. toString dumps every field for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallConnectInfo {
    /**
     * Stays -1 until setBgDrawableId is called, which keeps it apart from a real resource id.
     */
    private int bgDrawableId = -1;
    @Nullable
    private String avatarPath;
    /**
     * Also starts at -1, independent of bgDrawableId.
     */
    private int callingMessageId = -1;
    @Nullable
    private String screenName;
    /**
     * Starts false; setting an avatar path does not turn it on.
     */
    private boolean showAvatar = false;

    public void setAvatarPath(@Nullable String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Nullable
    public String getAvatarPath() {
        return this.avatarPath;
    }

    public int getCallingMessageId() {
        return this.callingMessageId;
    }

    @Nullable
    public String getScreenName() {
        return this.screenName;
    }

    public boolean isShowAvatar() {
        return this.showAvatar;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints all five fields.
        StringBuilder builder = new StringBuilder("ZmUICallConnectInfo{mBgDrawableId=");
        builder.append(this.bgDrawableId);
        builder.append(", mScreenName='");
        builder.append(this.screenName);
        builder.append('\'');
        builder.append(", mAvatarPath='");
        builder.append(this.avatarPath);
        builder.append('\'');
        builder.append(", mCallingMessageId=");
        builder.append(this.callingMessageId);
        builder.append(", isShowAvatar=");
        builder.append(this.showAvatar);
        builder.append('}');
        return builder.toString();
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setCallingMessageId(int callingMessageId) {
        this.callingMessageId = callingMessageId;
    }

    public int getBgDrawableId() {
        return this.bgDrawableId;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }
}
