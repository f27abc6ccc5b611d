/*
 * Tracks which session IDs are hidden, using a static in-memory set filled on first use from the
 * "person_info" preferences under the IM_HIDE_SESSION key. The set is written back whenever a call
 * actually changes it. loadHiddenSessions fills the set once and later calls reuse it, so the
 * stored preference is not read again afterwards.
 */
package com.belrozo.videobox.im.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;

import java.util.HashSet;
import java.util.Set;

import us.zoom.androidlib.utils.StringUtils;

public class HiddenSessionStore {
    @Nullable
    private static Set<String> hiddenSessionIds;

    @NonNull
    private static Set<String> loadHiddenSessions() {
        // The set is assigned before the preferences are read, so if the preference name or the
        // stored set is missing, it stays empty and is not reloaded.
        if (hiddenSessionIds == null) {
            hiddenSessionIds = new HashSet<>();

            String prefName = PreferenceUtil.getPreferenceName("person_info");
            if (prefName != null) {
                Set<String> set = PreferenceUtil.readSetValues(prefName, "IM_HIDE_SESSION", null);
                if (set != null && !set.isEmpty()) {
                    hiddenSessionIds.addAll(set);
                }
            }
        }
        return hiddenSessionIds;
    }

    public static boolean isHiddenSession(@Nullable String sessionId) {
        if (StringUtils.isEmptyOrNull(sessionId)) {
            return false;
        }
        return loadHiddenSessions().contains(sessionId);
    }

    public static void setHiddenSession(@NonNull String sessionId, boolean isHidden) {
        if (StringUtils.isEmptyOrNull(sessionId)) {
            return;
        }
        Set<String> hiddenSessionIds = loadHiddenSessions();
        boolean isChange = false;
        if (isHidden) {
            if (!hiddenSessionIds.contains(sessionId)) {
                hiddenSessionIds.add(sessionId);
                isChange = true;
            }
        } else {
            if (hiddenSessionIds.contains(sessionId)) {
                hiddenSessionIds.remove(sessionId);
                isChange = true;
            }
        }
        // Saving happens only when the set really changed; for example, hiding an ID that is
        // already hidden skips the write.
        if (isChange) {
            String prefName = PreferenceUtil.getPreferenceName("person_info");
            if (prefName != null) {
                PreferenceUtil.saveSetValues(prefName, "IM_HIDE_SESSION", hiddenSessionIds);
            }
        }
    }
}
