/*
 * Title, subtitle and meeting number, set and read through accessors; the strings may be null and
 * the number is 0 until set.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class MeetingTextInfo {
    /**
     * title and subtitle are package-private, so code in this package can write them without the
     * setters.
     */
    @Nullable
    String title;
    @Nullable
    String subtitle;
    private long meetingNumber;


    public void setMeetingNumber(long meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

}
