/*
 * Mutable holder for the conference screen's status: the view mode, the connecting and rejoin
 * flags with two int values for the rejoin title and message, the audio and video muted labels,
 * and an optional nested breakout status. Callers fill it through setters and read it back through
 * getters. Nothing is validated or derived, so each field holds the last value set. toString gives
 * a one-line dump of every field for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

public class ConfUiStatusInfo {
    /**
     * Null until setViewMode is called; toString prints an empty string for it in that case.
     */
    private ZmConfViewMode viewMode;
    // 显示连接状态
    private boolean showConnecting = true;
    // 显示重连状态
    private boolean showRejoin = false;

    /**
     * The title and message values start at 0 and are kept apart from showRejoin, so setting
     * showRejoin to false does not clear them.
     */
    private int rejoinMsgTitleId;

    private int rejoinMsgMessageId;

    // 显示静音字样
    private boolean audioMuted = false;
    // 显示停视频字样
    private boolean videoMuted = false;

    /**
     * Null means no breakout status; string concatenation in toString then prints it as null.
     */
    @Nullable
    private BoUiStatusInfo boUiStatusInfo = null;

    public boolean isShowConnecting() {
        return showConnecting;
    }

    public boolean isShowRejoin() {
        return showRejoin;
    }

    public int getRejoinMsgTitleId() {
        return rejoinMsgTitleId;
    }

    public int getRejoinMsgMessageId() {
        return rejoinMsgMessageId;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    @Nullable
    public BoUiStatusInfo getBoUiStatusInfo() {
        return boUiStatusInfo;
    }

    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmUIStatusInfo{" +
                "mViewMode=" + (viewMode == null ? "" : viewMode.name()) +
                ", isShowConnecting=" + showConnecting +
                ", isShowRejoin=" + showRejoin +
                ", txtRejoinMsgTitle=" + rejoinMsgTitleId +
                ", txtRejoinMsgMessage=" + rejoinMsgMessageId +
                ", isAudioMuted=" + audioMuted +
                ", isVideoMuted=" + videoMuted +
                ", mBOUIStatusInfo=" + boUiStatusInfo +
                '}';
    }

    public void setViewMode(ZmConfViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setShowConnecting(boolean showConnecting) {
        this.showConnecting = showConnecting;
    }

    public void setShowRejoin(boolean showRejoin) {
        this.showRejoin = showRejoin;
    }

    public void setRejoinMsgTitleId(int rejoinMsgTitleId) {
        this.rejoinMsgTitleId = rejoinMsgTitleId;
    }

    public void setRejoinMsgMessageId(int rejoinMsgMessageId) {
        this.rejoinMsgMessageId = rejoinMsgMessageId;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setBoUiStatusInfo(@Nullable BoUiStatusInfo boUiStatusInfo) {
        this.boUiStatusInfo = boUiStatusInfo;
    }

    /**
     * Pair of a status code and a shown flag, 0 and false until set; the class gives no meaning to
     * particular codes.
     */
    public static class BoUiStatusInfo {

        private int statusCode;

        private boolean shown;

        public int getStatusCode() {
            return statusCode;
        }

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
