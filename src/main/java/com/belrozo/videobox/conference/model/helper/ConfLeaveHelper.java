/*
 * Static helpers that close the conference screen in the different ways a meeting can end, plus a
 * few yes/no checks. Most leave paths end in leaveAndFinish or endConferenceAndFinish. Both finish
 * the ConfActivity2 and then call leaveConference or endConference on the default conference
 * instance from ConfInstMgr. leaveConferenceWithCode uses the leave code to choose three things:
 * whether a reason goes to notifyConfLeaveReason (translated by mapLeaveReasonCode), which
 * parameter object is broadcast through ZmPtBroadCastReceiver, and whether leaveConference is
 * called. The checks keep no state of their own and read ConfInstMgr, AudioHelper,
 * ConfStatusManager or MdmPolicyHelper afresh on each call, and those that read the default
 * context return false when it is null.
 */
package com.belrozo.videobox.conference.model.helper;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.conf.ZmFullJmfParamParam;
import com.belrozo.videobox.broadcast.model.conf.ZmNetWorkErrorJmfParamParam;
import com.belrozo.videobox.broadcast.model.conf.ZmNormalJmfParam;
import com.belrozo.videobox.confapp.LeaveReasonErrorDesc;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.utils.StringUtils;
import us.belrozo.mdm.MdmPolicyHelper;

public class ConfLeaveHelper {
    private static final String TAG = "ZmMeetingHelper";

    /**
     * Acts only on the conference whose number matches the default context; a null activity, a
     * zero number, a missing context or a different number each return with no effect. Of matching
     * conferences, only a call with launch reason 1 is closed: the original host ends it, anyone
     * else leaves it, and every other case does nothing.
     */
    public static void leaveCallConference(@Nullable ConfActivity2 confActivity, long confnum) {
        if (confActivity == null) {
            return;
        }
        if (confnum == 0) {
            return;
        }
        IDefaultConfContext defaultContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultContext == null) {
            return;
        }
        if (confnum != defaultContext.getConfNumber()) {
            return;
        }
        int nLaunchReason = defaultContext.getLaunchReason();
        if (defaultContext.isCall() && nLaunchReason == 1) {
            if (defaultContext.getOrginalHost()) {
                endConferenceAndFinish(confActivity);
            } else {
                leaveAndFinish(confActivity);
            }
        }
    }

    /**
     * Finishes the activity first and then leaves the default conference; with a null activity
     * neither step runs and the conference stays joined.
     */
    public static void leaveAndFinish(@Nullable ConfActivity2 confActivity) {
        if (confActivity != null) {
            confActivity.finish(true);
            ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
        }
    }

    /**
     * Reports reason 10 when the conference status is 8 or 9 and reason 1 otherwise, then goes
     * through leaveAndFinish. The reason is reported even for a null activity, though
     * leaveAndFinish then neither finishes nor leaves.
     */
    public static void leaveWithConfStatusReason(@Nullable ConfActivity2 confActivity) {
        int nConfStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        if (nConfStatus == 8 || nConfStatus == 9) {
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(10), true);
        } else {
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(1), true);
        }
        leaveAndFinish(confActivity);
    }

    /**
     * When the context and its meeting item exist, passes that meeting's number and password to
     * PTAppDelegation.moveMeeting with false as the first argument. It then leaves in every case,
     * so a missing meeting item still ends in leaveAndFinish.
     */
    public static void moveMeetingAndFinish(@Nullable ConfActivity2 confActivity) {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                PTAppDelegation.getInstance().moveMeeting(false, meetingItem.getMeetingNumber(), meetingItem.getPassword());
            }
        }
        leaveAndFinish(confActivity);
    }

    /**
     * Same status check and reason choice as leaveWithConfStatusReason, for callers that hold a
     * non-null activity.
     */
    public static void leaveWithConfStatusReasonStrict(@androidx.annotation.NonNull ConfActivity2 confActivity) {
        int nConfStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        if (nConfStatus == 8 || nConfStatus == 9) {
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(10), true);
        } else {
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(1), true);
        }
        leaveAndFinish(confActivity);
    }

    /**
     * The activity serves only as a presence check; the debrief starts on the default conference
     * instance and the activity is not finished.
     */
    public static void startDebriefing(@Nullable ConfActivity2 confActivity) {
        if (confActivity != null) {
            ConfInstMgr.getInstance().getDefaultConfInst().startDebrief();
        }
    }

    /**
     * True only when MDM is enabled, the user is the original host, the session is not restricted
     * and the launch reason is not 11. A null context makes both context checks false, so the
     * result is false.
     */
    public static boolean isMdmHostSession() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        boolean isMdmHost = MdmPolicyHelper.isMdmEnabled() && confContext != null && confContext.getOrginalHost();
        boolean isRestricted = AudioHelper.isRestrictedSession();
        boolean isLaunchReason11 = confContext != null && confContext.getLaunchReason() == 11;
        return isMdmHost && !isRestricted && !isLaunchReason11;
    }

    /** The raise-hand tip is for hosts: it goes once I am neither host nor co-host. */
    public static boolean shouldDismissRaiseHandTip() {
        return !AudioHelper.isHostOrCoHost();
    }

    /** On session ready the title bar is unfolded while I am held in silent mode (waiting room). */
    public static boolean shouldUnfoldTitle() {
        return isInSilentMode();
    }

    public static boolean isInSilentMode() {
        IDefaultConfContext defaultContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // A missing default context counts as not silent rather than failing.
        if (defaultContext == null) {
            return false;
        }
        if (!defaultContext.inSilentMode()) {
            return false;
        }
        return true;
    }

    /**
     * Every condition must hold: the context exists with focus mode enabled, the instance supports
     * it and it is not ending, and AudioHelper reports it supported, not blocked, and the session
     * not restricted. The null check comes first so that isEnableMeetingFocusMode is never called
     * on a missing context.
     */
    public static boolean isFocusModeAvailable() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        if (!confContext.isEnableMeetingFocusMode()) {
            return false;
        }
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isMMRSupportMeetingFocusMode()) {
            return false;
        }
        if (ConfInstMgr.getInstance().getDefaultConfInst().isFocusModeEnding()) {
            return false;
        }
        if (!AudioHelper.isFocusModeSupported()) {
            return false;
        }
        if (AudioHelper.isFocusModeBlocked()) {
            return false;
        }
        if (AudioHelper.isRestrictedSession()) {
            return false;
        }
        return true;
    }

    /**
     * Leaves with the given code but never attaches the context's leave-reason description.
     */
    public static void leaveWithReasonCode(@androidx.annotation.NonNull ConfActivity2 confActivity, int leaveCode) {
        leaveConferenceWithCode(confActivity, leaveCode, false);
    }

    /**
     * Branches on the leave code. Codes 10 and 66 leave without reporting a reason. Code 23
     * reports mapped reason 29 but never calls leaveConference. Codes 72 and 73 report mapped
     * reason 34, leave, and broadcast IpcData type 23 instead of 16. All other codes take the
     * general path, which is the only one that finishes the activity before leaving.
     */
    public static void leaveConferenceWithCode(@androidx.annotation.NonNull ConfActivity2 confActivity, int leaveCode, boolean addLeaveReasonDescription) {
        String errorDescJson = null;
        // Read once at the start so every broadcast parameter carries the same flag.
        boolean isNeedReportProblem = ConfInstMgr.getInstance().getDefaultConfInst().isNeedReportProblem();
        if (leaveCode == 10 || leaveCode == 66) {
            ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
            ZmNormalJmfParam jmfParam = new ZmNormalJmfParam(isNeedReportProblem, leaveCode, null);
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(16, jmfParam));
            confActivity.finish(true);
            return;
        } else if (leaveCode == 23) {
            // The third argument of notify is false here; the general path passes true only for
            // code 1.
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(mapLeaveReasonCode(leaveCode)), true, false);
            ZmNormalJmfParam jmfParam = new ZmNormalJmfParam(isNeedReportProblem, leaveCode, null);
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(16, jmfParam));
            confActivity.finish(true);
            return;
        } else if (leaveCode == 72 || leaveCode == 73) {
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(mapLeaveReasonCode(leaveCode)), true, false);
            ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
            ZmNormalJmfParam jmfParam = new ZmNormalJmfParam(isNeedReportProblem, leaveCode, null);
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(23, jmfParam));
            confActivity.finish(true);
            return;
        } else {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            // The description is fetched only when the caller asks for it and a context exists;
            // otherwise it stays null and no JSON is built.
            LeaveReasonErrorDesc leaveReasonErrorDesc = (!addLeaveReasonDescription || confContext == null) ? null : confContext.getLeaveReasonErrorDesc();
            ZmNormalJmfParam jmfParam = null;
            if (confContext != null) {
                // Code 9 gets a full parameter with the participant limit and, for a webinar with
                // a non-empty live stream view URL, that URL. Code 1 gets a network-error
                // parameter with the instance's last network error code. Both serialize the
                // description with Gson when one is present.
                if (leaveCode == 9) {
                    ZmFullJmfParamParam zmFullJmfParamParam = new ZmFullJmfParamParam(isNeedReportProblem, leaveCode, leaveReasonErrorDesc == null ? null : new Gson().toJson(leaveReasonErrorDesc));
                    zmFullJmfParamParam.setParticipantLimits(confContext.getParticipantLimit());
                    if (confContext.isWebinar()) {
                        String liveStreamUrl = confContext.getLiveStreamViewUrl();
                        if (!StringUtils.isEmptyOrNull(liveStreamUrl)) {
                            zmFullJmfParamParam.setWlsUrl(liveStreamUrl);
                        }
                    }
                    jmfParam = zmFullJmfParamParam;
                } else if (leaveCode == 1) {
                    ZmNetWorkErrorJmfParamParam zmNetWorkErrorJmfParamParam = new ZmNetWorkErrorJmfParamParam(isNeedReportProblem, leaveCode, leaveReasonErrorDesc == null ? null : new Gson().toJson(leaveReasonErrorDesc));
                    zmNetWorkErrorJmfParamParam.setLastNetworkErrorCode(ConfInstMgr.getInstance().getDefaultConfInst().getLastNetworkErrorCode());
                    jmfParam = zmNetWorkErrorJmfParamParam;
                }
            }
            // The reported reason is mapped from the leave code, so 9 becomes 13 and 1 becomes 14;
            // the last argument is true only for code 1.
            ConfInstMgr.getInstance().getDefaultConfInst().notifyConfLeaveReason(String.valueOf(mapLeaveReasonCode(leaveCode)), true, leaveCode == 1);
            // Reached for any other code or when there is no context; a plain parameter then
            // carries the description JSON if one was fetched.
            if (jmfParam == null) {
                if (leaveReasonErrorDesc != null) {
                    errorDescJson = new Gson().toJson(leaveReasonErrorDesc);
                }
                jmfParam = new ZmNormalJmfParam(isNeedReportProblem, leaveCode, errorDescJson);
            }
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(16, jmfParam));
            // Unlike the special-code branches, finish runs before leaveConference here.
            leaveAndFinish(confActivity);
        }
    }

    /**
     * Same order as leaveAndFinish, but ends the conference instead of leaving it; a null activity
     * skips both steps.
     */
    public static void endConferenceAndFinish(@Nullable ConfActivity2 confActivity) {
        if (confActivity != null) {
            confActivity.finish(true);
            ConfInstMgr.getInstance().getDefaultConfInst().endConference();
        }
    }

    /**
     * A leave prompt is wanted only while ConfStatusManager reports sharing and AudioHelper
     * neither suppresses nor blocks the prompt.
     */
    public static boolean shouldPromptOnLeave() {
        if (!ConfStatusManager.getInstance().isSharing()) {
            return false;
        }
        if (AudioHelper.isLeavePromptSuppressed()) {
            return false;
        }
        if (AudioHelper.isLeavePromptBlocked()) {
            return false;
        }
        return true;
    }

    /**
     * Translates a leave code into the reason code passed to notifyConfLeaveReason. The fixed
     * pairs are 1 to 14, 3 to 15, 5 to 22, 6 to 17, 8 to 18, 9 to 13, 66 to 32, 11 to 16, 12 to
     * 23, 13 to 20, 14 to 21, 15 to 7, 16 to 31, 19 to 24, 20 to 25, 21 to 26, 22 to 27 and 23 to
     * 29. Any other code, such as 10, 17 or 72, falls through both switches to 34.
     */
    public static int mapLeaveReasonCode(int leaveCode) {
        if (leaveCode != 1) {
            if (leaveCode != 3) {
                if (leaveCode != 5) {
                    if (leaveCode != 6) {
                        if (leaveCode != 8) {
                            if (leaveCode == 9) {
                                return 13;
                            }
                            if (leaveCode != 66) {
                                switch (leaveCode) {
                                    case 11:
                                        return 16;
                                    case 12:
                                        return 23;
                                    case 13:
                                        return 20;
                                    case 14:
                                        return 21;
                                    case 15:
                                        return 7;
                                    case 16:
                                        return 31;
                                    default:
                                        switch (leaveCode) {
                                            case 19:
                                                return 24;
                                            case 20:
                                                return 25;
                                            case 21:
                                                return 26;
                                            case 22:
                                                return 27;
                                            case 23:
                                                return 29;
                                            default:
                                                return 34;
                                        }
                                }
                            }
                            return 32;
                        }
                        return 18;
                    }
                    return 17;
                }
                return 22;
            }
            return 15;
        }
        return 14;
    }
}
