// Stands in for the native main-app (PT) engine's profile of the signed-in user: the name and the
// account's join-by-ticket option, kept in the stand-in meeting engine's settings.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class PTUserProfile {
    @NonNull
    public String getUserName() {
        String name = StandInMeeting.get().getText("ptUserName");
        return name == null ? "" : name;
    }

    public boolean isJoinMeetingByTicketEnable() {
        return StandInMeeting.get().isOn("ptJoinByTicket");
    }
}
