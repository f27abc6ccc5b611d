/*
 * Two independent flags, webinar and showLobby, both false until set, with a toString that prints
 * them for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class LobbyUiInfo {
    private boolean webinar = false;
    private boolean showLobby = false;

    public boolean isShowLobby() {
        return showLobby;
    }

    public boolean isWebinar() {
        return webinar;
    }

    /**
     * Output labels are isWebinar and isShowLobby, matching the getter names rather than the field
     * names.
     */
    @NonNull
    @Override
    public String toString() {
        return "ZmLobbyUIInfo{" +
                "isWebinar=" + webinar +
                ", isShowLobby=" + showLobby +
                '}';
    }

    public void setShowLobby(boolean showLobby) {
        this.showLobby = showLobby;
    }

    public void setWebinar(boolean webinar) {
        this.webinar = webinar;
    }
}
