/*
 * Carries one scheduled meeting between screens and converts it to and from the engine's
 * MeetingInfoProto. The two conversions map only these fields: number, start time, duration, type,
 * the video flags, join-before-host, PMI, topic, password, time zone and the host fields. The id,
 * the m-prefixed flags and URLs, personalLink and joinMeetingUrl exist only in this object and are
 * lost on a round trip through the proto. The remaining methods are plain accessors with no
 * checks.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import java.io.Serializable;

/**
 * One scheduled meeting as the home, meeting-list and schedule screens show and edit it. It
 * travels in bundles and intents under "meetingItem", so it is Serializable.
 */
public class ScheduledMeetingItem implements Serializable {
    /**
     * Fixed so items written with this class can be read back after compatible field changes.
     * Changing it makes items serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long meetingNo;
    @Nullable
    private String id;
    @Nullable
    private String topic;
    @Nullable
    private String password;
    private long startTime;
    private int duration;
    @Nullable
    private String timeZoneId;
    @Nullable
    private String hostId;
    @Nullable
    private String hostName;
    private boolean recurring;
    private boolean hostVideoOff;
    private boolean attendeeVideoOff;
    private boolean canJoinBeforeHost;
    private boolean usePmiAsMeetingID;
    /**
     * Defaults to true, and fromMeetingInfo leaves it that way; only
     * setmIsCanStartMeetingForMySelf turns it off.
     */
    private boolean mIsCanStartMeetingForMySelf = true;
    private boolean mIsEventDirectMeeting;
    @Nullable
    private String mEventDirectMeetingJoinUrl;
    @Nullable
    private String mJoinUrlDomain;
    @Nullable
    private String personalLink;
    @Nullable
    private String joinMeetingUrl;

    /**
     * The item of a meeting the engine lists; the meeting number doubles as its id.
     */
    @NonNull
    public static ScheduledMeetingItem fromMeetingInfo(@NonNull MeetingInfoProtos.MeetingInfoProto info) {
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        item.meetingNo = info.getMeetingNumber();
        // The id is the meeting number as text, so 123456789 becomes "123456789", and items made
        // here never have a null id.
        item.id = String.valueOf(info.getMeetingNumber());
        item.topic = info.getTopic();
        item.password = info.getPassword();
        item.startTime = info.getStartTime();
        item.duration = info.getDuration();
        item.timeZoneId = info.getTimeZoneId();
        item.hostId = info.getMeetingHostID();
        item.hostName = info.getMeetingHostName();
        // Any type other than REPEAT, including NORMAL, reads as not recurring.
        item.recurring = info.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT;
        item.hostVideoOff = info.getHostVideoOff();
        item.attendeeVideoOff = info.getAttendeeVideoOff();
        item.canJoinBeforeHost = info.getCanJoinBeforeHost();
        item.usePmiAsMeetingID = info.getUsePmiAsMeetingID();
        return item;
    }

    /**
     * The engine's record of this item.
     */
    @NonNull
    public MeetingInfoProtos.MeetingInfoProto toMeetingInfo() {
        // Always sets the numeric and boolean fields. The type is only REPEAT or NORMAL, so a
        // proto of any other type comes back as NORMAL after fromMeetingInfo followed by
        // toMeetingInfo.
        MeetingInfoProtos.MeetingInfoProto.Builder builder = MeetingInfoProtos.MeetingInfoProto.newBuilder()
                .setMeetingNumber(meetingNo)
                .setStartTime(startTime)
                .setDuration(duration)
                .setType(recurring ? MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT
                        : MeetingInfoProtos.MeetingInfoProto.MeetingType.NORMAL)
                .setHostVideoOff(hostVideoOff)
                .setAttendeeVideoOff(attendeeVideoOff)
                .setCanJoinBeforeHost(canJoinBeforeHost)
                .setUsePmiAsMeetingID(usePmiAsMeetingID);
        // Generated protobuf setters throw NullPointerException on null, so each text field is set
        // only when present, and an absent one stays unset in the proto.
        if (topic != null) {
            builder.setTopic(topic);
        }
        if (password != null) {
            builder.setPassword(password);
        }
        if (timeZoneId != null) {
            builder.setTimeZoneId(timeZoneId);
        }
        if (hostId != null) {
            builder.setMeetingHostID(hostId);
        }
        if (hostName != null) {
            builder.setMeetingHostName(hostName);
        }
        // The id and the fields declared after usePmiAsMeetingID are not written, so the proto
        // can't restore them.
        return builder.build();
    }

    public long getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(long meetingNo) {
        this.meetingNo = meetingNo;
    }

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * Independent of meetingNo: setting one doesn't change the other, so callers must keep them in
     * step themselves.
     */
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public String getTopic() {
        return topic;
    }

    public void setTopic(@Nullable String topic) {
        this.topic = topic;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Nullable
    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(@Nullable String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @Nullable
    public String getHostId() {
        return hostId;
    }

    public void setHostId(@Nullable String hostId) {
        this.hostId = hostId;
    }

    @Nullable
    public String getHostName() {
        return hostName;
    }

    public void setHostName(@Nullable String hostName) {
        this.hostName = hostName;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public boolean isHostVideoOff() {
        return hostVideoOff;
    }

    public void setHostVideoOff(boolean hostVideoOff) {
        this.hostVideoOff = hostVideoOff;
    }

    public boolean isAttendeeVideoOff() {
        return attendeeVideoOff;
    }

    public void setAttendeeVideoOff(boolean attendeeVideoOff) {
        this.attendeeVideoOff = attendeeVideoOff;
    }

    public boolean getCanJoinBeforeHost() {
        return canJoinBeforeHost;
    }

    public void setCanJoinBeforeHost(boolean canJoinBeforeHost) {
        this.canJoinBeforeHost = canJoinBeforeHost;
    }

    public boolean isUsePmiAsMeetingID() {
        return usePmiAsMeetingID;
    }

    public void setUsePmiAsMeetingID(boolean usePmiAsMeetingID) {
        this.usePmiAsMeetingID = usePmiAsMeetingID;
    }

    /**
     * Items made through fromMeetingInfo report true here until the setter changes it.
     */
    public boolean ismIsCanStartMeetingForMySelf() {
        return mIsCanStartMeetingForMySelf;
    }

    public void setmIsCanStartMeetingForMySelf(boolean canStart) {
        this.mIsCanStartMeetingForMySelf = canStart;
    }

    public boolean ismIsEventDirectMeeting() {
        return mIsEventDirectMeeting;
    }

    public void setmIsEventDirectMeeting(boolean eventDirectMeeting) {
        this.mIsEventDirectMeeting = eventDirectMeeting;
    }

    @Nullable
    public String getmEventDirectMeetingJoinUrl() {
        return mEventDirectMeetingJoinUrl;
    }

    public void setmEventDirectMeetingJoinUrl(@Nullable String url) {
        this.mEventDirectMeetingJoinUrl = url;
    }

    @Nullable
    public String getmJoinUrlDomain() {
        return mJoinUrlDomain;
    }

    public void setmJoinUrlDomain(@Nullable String domain) {
        this.mJoinUrlDomain = domain;
    }

    /**
     * Like joinMeetingUrl and the event-direct fields, this is set only through its setter;
     * neither proto conversion touches it.
     */
    @Nullable
    public String getPersonalLink() {
        return personalLink;
    }

    public void setPersonalLink(@Nullable String personalLink) {
        this.personalLink = personalLink;
    }

    @Nullable
    public String getJoinMeetingUrl() {
        return joinMeetingUrl;
    }

    public void setJoinMeetingUrl(@Nullable String joinMeetingUrl) {
        this.joinMeetingUrl = joinMeetingUrl;
    }
}
