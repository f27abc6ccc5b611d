/*
 * Sends usage events. Each public method fills one TrackEvent.Builder with a four-int header
 * (module, action, type, sub) and keyed fields, builds it and calls track() at once. Module is 0
 * in every call here. Many events carry the meeting id under key 11, and the toggle events add a
 * webinar flag under key 63. Both helpers fall back to "" or "0" when there is no default
 * conference context, so those events are still sent. The scheduling methods copy a meeting's
 * settings into one fixed set of field ids.
 */
package com.belrozo.videobox.tracking;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.video.VideoThumbnailSource;
import com.belrozo.videobox.view.video.ShareThumbnailSource;
import com.belrozo.videobox.view.video.ThumbnailSource;

import us.zoom.androidlib.utils.StringUtils;

public class MeetingTrack {
    public static final String WEB_GOOGLE_CALENDAR = "web google calendar";

    /**
     * Sends header (0, 15, 82, 120) with no fields. trackOption84, trackOption85, trackOption83Alt
     * and trackOption120 use the same action 15 and sub 120 and differ only in type, which is 0
     * for trackOption120.
     */
    public static void trackOption82() {
        new TrackEvent.Builder().setHeader(0, 15, 82, 120).build().track();
    }

    public static void trackOption84() {
        new TrackEvent.Builder().setHeader(0, 15, 84, 120).build().track();
    }

    /**
     * Sends type 76 with the fixed sub 120 and adds the current meeting id under key 11.
     */
    public static void trackOption76() {
        new TrackEvent.Builder().setHeader(0, 1, 76, 120).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption120() {
        new TrackEvent.Builder().setHeader(0, 15, 0, 120).build().track();
    }

    public static void trackOption3() {
        new TrackEvent.Builder().setHeader(0, 15, 3, 4).build().track();
    }

    /**
     * Copies the item into fixed field ids: key 12 is always false and key 18 holds the recurring
     * flag. Keys 19 and 20 hold the inverted video-off flags, so true means video on. Keys 25 and
     * 27 hold the raw join-before-host and PMI flags, and key 22 holds the combined result from
     * ScheduleFragmentRouter. Key 21 is the host info, keys 15 and 16 are the start time and
     * duration as longs, and key 1 is the time zone id.
     */
    public static void trackScheduledMeeting(@NonNull ScheduledMeetingItem scheduledMeetingItem) {
        new TrackEvent.Builder().setHeader(0, 0, 0, 3).putBool(12, false).putBool(18, scheduledMeetingItem.isRecurring()).putBool(19,
                !scheduledMeetingItem.isHostVideoOff()).putBool(20, !scheduledMeetingItem.isAttendeeVideoOff()).putBool(25,
                scheduledMeetingItem.getCanJoinBeforeHost()).putBool(27, scheduledMeetingItem.isUsePmiAsMeetingID()).putBool(22,
                ScheduleFragmentRouter.isJoinBeforeHostEnabled(scheduledMeetingItem.getCanJoinBeforeHost(),
                        scheduledMeetingItem.isUsePmiAsMeetingID(),
                        scheduledMeetingItem.getHostId())).putString(21,
                ScheduleFragmentRouter.getHostInfo(scheduledMeetingItem, scheduledMeetingItem.getHostId())).putLong(15,
                scheduledMeetingItem.getStartTime()).putLong(16, scheduledMeetingItem.getDuration()).putString(1,
                scheduledMeetingItem.getTimeZoneId()).build().track();
    }

    /**
     * Uses the same field ids and values as trackScheduledMeeting; only the sub differs, 4 instead
     * of 3.
     */
    public static void trackScheduledMeetingOther(@NonNull ScheduledMeetingItem scheduledMeetingItem) {
        new TrackEvent.Builder().setHeader(0, 0, 0, 4).putBool(12, false).putBool(18, scheduledMeetingItem.isRecurring()).putBool(19,
                !scheduledMeetingItem.isHostVideoOff()).putBool(20,
                !scheduledMeetingItem.isAttendeeVideoOff()).putBool(25,
                scheduledMeetingItem.getCanJoinBeforeHost()).putBool(27, scheduledMeetingItem.isUsePmiAsMeetingID()).putBool(22,
                ScheduleFragmentRouter.isJoinBeforeHostEnabled(scheduledMeetingItem.getCanJoinBeforeHost(),
                        scheduledMeetingItem.isUsePmiAsMeetingID(),
                        scheduledMeetingItem.getHostId())).putString(21,
                ScheduleFragmentRouter.getHostInfo(scheduledMeetingItem, scheduledMeetingItem.getHostId())).putLong(15,
                scheduledMeetingItem.getStartTime()).putLong(16, scheduledMeetingItem.getDuration()).putString(1,
                scheduledMeetingItem.getTimeZoneId()).build().track();
    }

    /**
     * Toggle pattern shared by trackOption10, 52, 53, 54, 55, 56, 57 and 58: action 11, sub 51
     * when enabled and 52 when disabled, plus the webinar flag and meeting id. For example,
     * trackSwitch51(false) sends (0, 11, 51, 52).
     */
    public static void trackSwitch51(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 51, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Sends type 10 with the caller's sub and adds the video orientation string from VideoUtils
     * under key 62.
     */
    public static void trackIntOption19(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 10, sub).putString(62, VideoUtils.getVideoOrientation()).putString(11, getMeetingId()).build().track();
    }

    /**
     * The caller's sub is passed through unchecked and no fields are added.
     */
    public static void trackOption49(int sub) {
        new TrackEvent.Builder().setHeader(0, 0, 49, sub).build().track();
    }

    public static void trackOption5(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 5, sub).build().track();
    }

    public static void trackIntOption48(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 48, sub).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption50(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 50, sub).build().track();
    }

    public static void trackIntOption81(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 81, sub).putString(11, getMeetingId()).build().track();
    }

    public static void trackIntOption78(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 78, sub).putString(11, getMeetingId()).build().track();
    }

    /**
     * Returns "" rather than the context's value when no default conference context exists, so key
     * 11 is still present on the event.
     */
    private static String getMeetingId() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        return context != null ? context.getMeetingId() : "";
    }

    /**
     * The sub is 61 when enabled and 59 otherwise.
     */
    public static void trackOption64(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 13, 64, enabled ? 61 : 59).putString(11, getMeetingId()).build().track();
    }

    /**
     * setHeaderShort leaves the sub at -1. Key 12 is true here, whereas the scheduling events set
     * it to false.
     */
    public static void trackOption2() {
        new TrackEvent.Builder().setHeaderShort(0, 0, 2).putBool(12, true).build().track();
    }

    public static void trackOption4and5() {
        new TrackEvent.Builder().setHeader(0, 1, 4, 5).putString(11, getMeetingId()).build().track();
    }

    /**
     * Type 4 is shared with trackOption4and5 and trackOption6or7; only the sub tells them apart
     * (5, 6 or 7, 8 or 9).
     */
    public static void trackOption8or9(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 1, 4, enabled ? 8 : 9).putBool(12, true).build().track();
    }

    public static void trackOption6or7(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 1, 4, enabled ? 6 : 7).putBool(12, true).build().track();
    }

    /**
     * Belongs to the action-16 group with trackOption83, 86, 87 and trackOption3Web; all use sub
     * 120 and send no fields.
     */
    public static void trackOption88() {
        new TrackEvent.Builder().setHeader(0, 16, 88, 120).build().track();
    }

    public static void trackOption83() {
        new TrackEvent.Builder().setHeader(0, 16, 83, 120).build().track();
    }

    public static void trackOption3Web() {
        new TrackEvent.Builder().setHeader(0, 16, 3, 120).build().track();
    }

    public static void trackOption85() {
        new TrackEvent.Builder().setHeader(0, 15, 85, 120).build().track();
    }

    /**
     * Sends type 27 with the fixed sub 47. trackOption68, 72 and 69 differ only in the sub, and
     * trackOption27 takes the sub from the caller.
     */
    public static void trackOption47() {
        new TrackEvent.Builder().setHeader(0, 1, 27, 47).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption68() {
        new TrackEvent.Builder().setHeader(0, 1, 27, 68).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption72() {
        new TrackEvent.Builder().setHeader(0, 1, 27, 72).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption69() {
        new TrackEvent.Builder().setHeader(0, 1, 27, 69).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption29() {
        new TrackEvent.Builder().setHeader(0, 13, 29, 120).putString(11, getMeetingId()).build().track();
    }

    /**
     * Uses the same type 83 as trackOption83, but under action 15 instead of 16.
     */
    public static void trackOption83Alt() {
        new TrackEvent.Builder().setHeader(0, 15, 83, 120).build().track();
    }

    public static void trackOption10(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 10, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption57(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 57, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Gives "1" only when a context exists and reports a webinar. A missing context counts as "0".
     */
    private static String getWebinarFlag() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        return (context == null || !context.isWebinar()) ? "0" : "1";
    }

    public static void trackOption54(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 54, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Here the flag picks the type, 79 when enabled and 80 when not, while the sub stays at 120.
     */
    public static void trackOption79(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 1, enabled ? 79 : 80, 120).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption91(int sub) {
        new TrackEvent.Builder().setHeader(0, 13, 91, sub).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption58(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 58, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption53(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 53, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption56(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 56, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Reads the current item from ScheduleFragmentRouter rather than from the conference context.
     * The + "" turns the number into decimal text, so 123456789 becomes "123456789". The result is
     * "" when there is no current item.
     */
    private static String getMeetingNumber() {
        ScheduledMeetingItem item = ScheduleFragmentRouter.getCurrentMeetingItem();
        return item != null ? item.getMeetingNo() + "" : "";
    }

    /**
     * Sends the same header and fields as trackOption54.
     */
    public static void trackOption54Alt(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 54, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption5Panel() {
        new TrackEvent.Builder().setHeader(0, 13, 5, 120).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Sends sub 45; trackOption112Alt sends the same type with sub 113.
     */
    public static void trackOption112() {
        new TrackEvent.Builder().setHeader(0, 1, 112, 45).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption77(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 1, 77, enabled ? 73 : 74).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption86() {
        new TrackEvent.Builder().setHeader(0, 16, 86, 120).build().track();
    }

    public static void trackOption87() {
        new TrackEvent.Builder().setHeader(0, 16, 87, 120).build().track();
    }

    /**
     * Action 12 with the webinar flag and meeting id; trackOption59 has the same shape with type
     * 59.
     */
    public static void trackOption109() {
        new TrackEvent.Builder().setHeader(0, 12, 109, 120).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption112Alt() {
        new TrackEvent.Builder().setHeader(0, 1, 112, 113).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption59() {
        new TrackEvent.Builder().setHeader(0, 12, 59, 120).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Returns without sending anything if the meeting helper or the meeting with that number is
     * missing. Otherwise it sends the same header (sub 3) and field ids as trackScheduledMeeting.
     * Key 18 is true only for MeetingType.REPEAT, and the host info comes from getProtoHostInfo.
     */
    public static void trackMeetingByNumber(long meetingNumber) {
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = meetingHelper.getMeetingItemByNumber(meetingNumber);
        if (meetingItem == null) {
            return;
        }
        new TrackEvent.Builder().setHeader(0, 0, 0, 3).putBool(12, false).putBool(18,
                meetingItem.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT).putBool(19,
                !meetingItem.getHostVideoOff()).putBool(20,
                !meetingItem.getAttendeeVideoOff()).putBool(25,
                        meetingItem.getCanJoinBeforeHost()).putBool(27,
                        meetingItem.getUsePmiAsMeetingID()).putBool(22,
                        ScheduleFragmentRouter.isJoinBeforeHostEnabled(meetingItem.getCanJoinBeforeHost(),
                        meetingItem.getUsePmiAsMeetingID(),
                        meetingItem.getMeetingHostID())).putString(21,
                        ScheduleFragmentRouter.getProtoHostInfo(meetingItem.getMeetingHostID(),
                        meetingItem)).putLong(15, meetingItem.getStartTime()).putLong(16,
                        meetingItem.getDuration()).putString(1,
                        meetingItem.getTimeZoneId()).build().track();
    }

    /**
     * The sub is inverted relative to the flag: enabled gives 0 and disabled gives 1, and the flag
     * itself goes under key 14. Key 24 is always present but empty when withMeetingNumber is false
     * or there is no current item.
     */
    public static void trackOption14(boolean enabled, boolean withMeetingNumber) {
        new TrackEvent.Builder().setHeader(0, 0, 0, !enabled ? 1 : 0).putBool(12, false).putBool(
                14, enabled).putString(24, withMeetingNumber ? getMeetingNumber() : "").build().track();
    }

    public static void trackOption52(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 52, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    public static void trackOption27(int sub) {
        new TrackEvent.Builder().setHeader(0, 1, 27, sub).putString(11, getMeetingId()).build().track();
    }

    /**
     * The action is 0 when defaultAction is true and 2 otherwise. meetingId is sent as given
     * instead of being looked up through getMeetingId.
     */
    public static void trackMeetingOption(boolean defaultAction, boolean option13, boolean option14, String meetingId) {
        new TrackEvent.Builder().setHeader(0, defaultAction ? 0 : 2, 0, 2).putBool(13, option13).putBool(14, option14).putString(
                11, meetingId).build().track();
    }

    /**
     * setHeaderShort makes the sub -1. The fields match trackMeetingByNumber, but the proto comes
     * from the caller, so nothing is looked up and nothing can abort.
     */
    public static void trackMeetingProto(@NonNull MeetingInfoProtos.MeetingInfoProto meetingInfoProto, String str) {
        TrackEvent.Builder builder =
                new TrackEvent.Builder().setHeaderShort(0, 0, 1).putBool(12,
                        false).putBool(18,
                        meetingInfoProto.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT).putBool(19,
                        !meetingInfoProto.getHostVideoOff()).putBool(20,
                        !meetingInfoProto.getAttendeeVideoOff()).putBool(25,
                        meetingInfoProto.getCanJoinBeforeHost()).putBool(27,
                        meetingInfoProto.getUsePmiAsMeetingID()).putBool(22,
                        ScheduleFragmentRouter.isJoinBeforeHostEnabled(meetingInfoProto.getCanJoinBeforeHost(),
                        meetingInfoProto.getUsePmiAsMeetingID(),
                        meetingInfoProto.getMeetingHostID())).putString(21,
                        ScheduleFragmentRouter.getProtoHostInfo(meetingInfoProto.getMeetingHostID(), meetingInfoProto)).putLong(15,
                        meetingInfoProto.getStartTime()).putLong(16,
                        meetingInfoProto.getDuration()).putString(1, meetingInfoProto.getTimeZoneId());
        // Key 26 is added only when str has content, so null and "" leave the field out instead of
        // sending it empty.
        if (!StringUtils.isEmptyOrNull(str)) {
            builder.putString(26, str);
        }
        builder.build().track();
    }

    /**
     * The sub is 15 when enabled and 16 otherwise, with option35 under key 35.
     */
    public static void trackVideoOption(boolean enabled, boolean option35) {
        new TrackEvent.Builder().setHeader(0, 1, 8, enabled ? 15 : 16).putBool(35, option35).build().track();
    }

    /**
     * Sends nothing when the current user or its audio status is missing. Key 13 is true for any
     * audio type other than 2, and key 38 is the option's toString().
     */
    public static void trackShareOption(@NonNull ShareOptionType shareOptionType) {
        ConfAppProtos.CmmAudioStatus audioStatusObj;
        CmmUser user = ConfInstMgr.getMyself();
        if (user != null && (audioStatusObj = user.getAudioStatusObj()) != null) {
            new TrackEvent.Builder().setHeader(0, 1, 10, 19).putBool(13,
                    audioStatusObj.getAudiotype() != 2).putString(38, shareOptionType.toString()).build().track();
        }
    }

    public static void trackVideoView(ThumbnailSource thumbnailSource) {
        // -1 means no match. ShareThumbnailSource is checked first and gives 17, VideoThumbnailSource
        // gives 18, and anything else, null included, sends nothing.
        int sub = -1;
        if (thumbnailSource instanceof ShareThumbnailSource) {
            sub = 17;
        } else if (thumbnailSource instanceof VideoThumbnailSource) {
            sub = 18;
        }
        if (sub != -1) {
            new TrackEvent.Builder().setHeader(0, 1, 9, sub).build().track();
        }
    }

    /**
     * Sends the same event as trackVideoView. A normal main scene is checked first and gives 17,
     * then gallery gives 18; any other scene sends nothing.
     */
    public static void trackSceneInfo(@NonNull ZmSceneUIInfo zmSceneUIInfo) {
        int sub = -1;
        if (zmSceneUIInfo.isNormalMain()) {
            sub = 17;
        } else if (zmSceneUIInfo.isGallery()) {
            sub = 18;
        }
        if (sub != -1) {
            new TrackEvent.Builder().setHeader(0, 1, 9, sub).build().track();
        }
    }

    /**
     * Same toggle pattern as trackSwitch51, with type 55.
     */
    public static void trackOption55(boolean enabled) {
        new TrackEvent.Builder().setHeader(0, 11, 55, enabled ? 51 : 52).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Action 11 and type 29 with the caller's sub plus the webinar flag, unlike trackOption29,
     * which uses action 13 and the fixed sub 120.
     */
    public static void trackOption29Alt(int sub) {
        new TrackEvent.Builder().setHeader(0, 11, 29, sub).putString(63, getWebinarFlag()).putString(11, getMeetingId()).build().track();
    }

    /**
     * Sends the fixed header (0, 13, 92, 96) with the meeting id.
     */
    public static void trackOption92() {
        new TrackEvent.Builder().setHeader(0, 13, 92, 96).putString(11, getMeetingId()).build().track();
    }

    public static void trackUnusedEvent() {
    }

    public static void trackUnusedAction() {
    }

    public static void trackUnusedOption() {
    }

    public static void trackUnusedToggle(boolean enabled) {
    }
}
