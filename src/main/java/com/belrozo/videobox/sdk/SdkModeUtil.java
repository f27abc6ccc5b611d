/*
 * Answers whether SDK mode is on and, only in that mode, reads two boolean preferences set by the
 * embedding app. Outside SDK mode both option checks return false without reading preferences.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.PreferenceUtil;

/**
 * The meeting screen's options when the app runs as the embeddable SDK: the embedding app sets
 * them in the app's preferences. Outside SDK mode none applies.
 */
public final class SdkModeUtil {
    /** Preference: the SDK host wants the bottom bar shown. */
    public static final String KEY_SHOW_BOTTOM_BAR = "sdk_meeting_show_bottom_bar";
    /** Preference: the SDK host hides the host's "leave meeting" button (end only). */
    public static final String KEY_HIDE_LEAVE_MEETING = "sdk_meeting_hide_leave_meeting";

    private SdkModeUtil() {
    }

    public static boolean isSdkMode() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        // A null application instance counts as not being in SDK mode, so both option checks also
        // return false.
        return app != null && app.isSDKMode();
    }

    public static boolean isBottomBarEnabled() {
        // Short-circuits, so the preference is read only in SDK mode. An unset preference means
        // false.
        return isSdkMode() && PreferenceUtil.readBooleanValue(KEY_SHOW_BOTTOM_BAR, false);
    }

    public static boolean shouldHideLeaveMeeting() {
        return isSdkMode() && PreferenceUtil.readBooleanValue(KEY_HIDE_LEAVE_MEETING, false);
    }
}
