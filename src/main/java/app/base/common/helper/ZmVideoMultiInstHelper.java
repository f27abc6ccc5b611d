/*
 * Answers two questions for the meeting screen from the meeting's live state: whether video pages
 * are possible at all (not audio-only) and whether the local camera preview is running. Both read
 * global managers on each call, so results track the meeting as it changes.
 */
package app.base.common.helper;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

/**
 * Whether the meeting screen shows pages of several videos, and whether the self-preview takes
 * the screen instead.
 */
public final class ZmVideoMultiInstHelper {
    private ZmVideoMultiInstHelper() {
    }

    /** Video pages exist: the meeting is not audio-only. */
    public static boolean isSupportMultipleVideos() {
        return !AudioHelper.isAudioOnly();
    }

    /** My camera preview is running (before my video is sent). */
    public static boolean isEnablePreviewVideo() {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        // Outside a meeting the video manager can be null, and then no preview is reported.
        return video != null && video.isPreviewing();
    }
}
