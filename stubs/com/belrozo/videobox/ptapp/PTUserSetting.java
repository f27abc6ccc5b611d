// Stands in for the native main-app (PT) engine's per-account settings: the links of the meeting
// templates and whether the admin locked the allowed/denied join regions.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.HashMap;
import java.util.Map;

public class PTUserSetting {
    private final Map<String, String> mTemplateLinks = new HashMap<>();

    /** Sets up the share link of one of a user's templates (what the web account would hold). */
    public void putMeetingTemplateLink(@Nullable String userId, @NonNull String templateId, @Nullable String link) {
        mTemplateLinks.put(userId + "/" + templateId, link);
    }

    /** The link of the template, "" when the account has none for it. */
    @NonNull
    public String getMeetingTemplateLink(@NonNull String templateId, @Nullable String userId) {
        String link = mTemplateLinks.get(userId + "/" + templateId);
        return link == null ? "" : link;
    }

    public boolean isLockAllowDenyJoinMeetingRegion(@Nullable String userId) {
        return StandInMeeting.get().isOn("ptLockJoinRegion");
    }

    /** Minutes of idling after which the account is signed out; 0 never. */
    public int getAutoLogoffMinutes() {
        return StandInMeeting.get().getNumber("ptAutoLogoffMinutes");
    }
}
