/*
 * State for a wait-to-join screen: topic, meeting id, start time, a waiting message id and three
 * panel visibility flags. Every value is set and read through plain accessors, with no checks or
 * derived values. The three panel flags start true, the message id -1, the start time 0 and both
 * strings null. toString prints every field for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WaitJoinInfo {
    @Nullable
    private String topic;
    @Nullable
    private String meetingId;

    /**
     * The three panel flags default to true, so a fresh instance reports each one as shown until a
     * setter clears it.
     */
    private boolean showPanelDate = true;

    private boolean showPanelTime = true;

    /**
     * 0 until setStartTime is called; the class does no conversion or check on the value.
     */
    private long startTime;

    private int waitingMessageId = -1;

    private boolean showPanelForScheduler = true;

    @Nullable
    public String getMeetingId() {
        return meetingId;
    }

    public void setTopic(@Nullable String topic) {
        this.topic = topic;
    }

    @Nullable
    public String getTopic() {
        return topic;
    }

    public int getWaitingMessageId() {
        return waitingMessageId;
    }

    public boolean isShowPanelDate() {
        return showPanelDate;
    }

    public boolean isShowPanelForScheduler() {
        return showPanelForScheduler;
    }

    public boolean isShowPanelTime() {
        return showPanelTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Topic and meeting id are wrapped in single quotes, so a null prints as 'null' and can be
        // told apart from text.
        return "ZmWaitJoinInfo{" +
                "mTopic='" + topic + '\'' +
                ", mMeetingId='" + meetingId + '\'' +
                ", isShowPanelDate=" + showPanelDate +
                ", isShowPanelTime=" + showPanelTime +
                ", mStartTime=" + startTime +
                ", mTxtWaitingMessageId=" + waitingMessageId +
                ", isShowPanelForScheduler=" + showPanelForScheduler +
                '}';
    }

    public void setMeetingId(@Nullable String meetingId) {
        this.meetingId = meetingId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setShowPanelTime(boolean showPanelTime) {
        this.showPanelTime = showPanelTime;
    }

    public void setShowPanelDate(boolean showPanelDate) {
        this.showPanelDate = showPanelDate;
    }

    public void setShowPanelForScheduler(boolean showPanelForScheduler) {
        this.showPanelForScheduler = showPanelForScheduler;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWaitingMessageId(int waitingMessageId) {
        this.waitingMessageId = waitingMessageId;
    }
}
