// Stands in for the native main-app (PT) engine's per-account settings: the links of the meeting
// templates, the account's templates and data regions (held in memory), and the admin's switches
// (locked join regions, end-to-end encryption, join before host, personal meeting ID).
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PTUserSetting {
    private final Map<String, String> mTemplateLinks = new HashMap<>();
    private final Map<String, List<CustomDCInfo>> mDataRegions = new HashMap<>();
    private final Map<String, List<TemplateItem>> mTemplates = new HashMap<>();

    /** The data regions the user's account may pick, the live list (the account fills it). */
    @NonNull
    public List<CustomDCInfo> getCustomDCInfos(@Nullable String userId) {
        List<CustomDCInfo> list = mDataRegions.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            mDataRegions.put(userId, list);
        }
        return list;
    }

    /** The meeting templates of the user's account, the live list (the account fills it). */
    @NonNull
    public List<TemplateItem> getMeetingTemplates(@Nullable String userId) {
        List<TemplateItem> list = mTemplates.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            mTemplates.put(userId, list);
        }
        return list;
    }

    public boolean isE2EEncryptionAllowed(@Nullable String userId) {
        return StandInMeeting.get().isOn("ptE2EAllowed");
    }

    public boolean isLockJoinBeforeHost(@Nullable String userId) {
        return StandInMeeting.get().isOn("ptLockJoinBeforeHost");
    }

    public boolean isPMIDisabled(@Nullable String userId) {
        return StandInMeeting.get().isOn("ptPmiDisabled");
    }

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
