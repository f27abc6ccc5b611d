/*
 * Mutable show flag and user name, starting false and null.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class StartRecordInfo {
    private boolean show;
    private String userName;

    public String getUserName() {
        return this.userName;
    }

    public boolean isShow() {
        return this.show;
    }

    @Override
    @NonNull
    public String toString() {
        // The user name is quoted, so null prints as 'null' and empty prints as ''.
        StringBuilder builder = new StringBuilder("ZmStartRecordInfo{userName='");
        builder.append(this.userName);
        builder.append('\'');
        builder.append(", isShow=");
        builder.append(this.show);
        builder.append('}');
        return builder.toString();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
