/*
 * An immutable pair of a user command code and the id of the user it concerns. Both fields are
 * fixed in the constructor and are only read afterwards.
 */
package com.belrozo.videobox.conference.viewmodel.audio.state;

import androidx.annotation.NonNull;

/**
 * One user command of the meeting (its code) and the user it concerns, as the meeting screen's
 * spoken-feedback handler receives it.
 */
public class UserCmdInfo {

    private final int cmd;
    private final long userId;

    public UserCmdInfo(int cmd, long userId) {
        this.cmd = cmd;
        this.userId = userId;
    }

    public int getCmd() {
        return cmd;
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both fields, for example UserCmdInfo{cmd=5, userId=7}.
        return "UserCmdInfo{cmd=" + cmd + ", userId=" + userId + '}';
    }
}
