/*
 * Reads the quality score and the elapsed time of the default meeting for the rating prompt. It
 * also builds a preference key, one per app version, under which good meetings are counted. Both
 * readers answer 0 when there is no default meeting status.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

/**
 * The finished meeting's quality as the rating prompt weighs it: the engine's quality score
 * (0-100) and the meeting's length. The count of good meetings is kept per app version.
 */
public class ZoomRateHelper {
    private static final String GOOD_QUALITY_MEETING_TIMES = "good_quality_meeting_times_";

    public int getMeetingScore() {
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        return confStatus == null ? 0 : confStatus.getMeetingQualityScore();
    }

    public long getMeetingElapsedMinute() {
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        // Integer division drops the remainder: 179 seconds gives 2 minutes.
        return confStatus == null ? 0 : confStatus.getMeetingElapsedTimeInSecs() / 60;
    }

    /** The preference key of the count of good meetings, one per app version. */
    @NonNull
    public static String getGoodQualityMeetingTimesKey(@NonNull Context context) {
        String version = "";
        try {
            // Flags 0 asks only for the basic package info, which already holds versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", so the key then ends
            // in null.
            version = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown version: one count for all.
        }
        return GOOD_QUALITY_MEETING_TIMES + version;
    }
}
