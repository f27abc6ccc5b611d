/*
 * Static helpers that take the user out of a conference and decide whether host rights can be
 * handed over on leave. Each leave path first sends an IPC broadcast or records a leave reason on
 * the default conference instance. It then hands off to ConfLeaveHelper, PTAppDelegation or a
 * conference command, so the reason is in place before the conference ends. The host checks chain
 * downward: shouldAssignHostOnLeave filters by leave button, canAssignNewHostOnLeave checks
 * support and the meeting setting, hasAssignableHost fetches the BOMgr master user list, and
 * isAssignableUser tests each user. All state is read from global singletons, and no method keeps
 * any of its own.
 */
package com.belrozo.videobox.conference.dispatch;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.common.ZmIntParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.jni.CmmMasterUserList;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.utils.StringUtils;

public class LeaveMeetingUtils {
    private static String TAG = "ZmLeaveMeetingUtils";
    
    // ---------------------------------------------
    // 辅助方法：离开会议逻辑统一管理
    // ---------------------------------------------

    /**
     * 离开会议并结束页面。
     *
     * 备注：
     * - 先发送广播（14, 46），再设置离开原因为“1”
     * - 调用 ConfLeaveHelper.endConferenceAndFinish 结束会议并退出页面
     */
    public static void leaveConfAndFinish(@Nullable ConfActivity2 activity) {
        if (activity == null) {
            return;
        }
        ZmPtBroadCastReceiver.sendBroadcast(
                VideoBoxApplication.getNonNullInstance(),
                new IpcData(14, new ZmIntParam(46))
        );
        ConfInstMgr.getInstance()
                .getDefaultConfInst()
                .notifyConfLeaveReason(String.valueOf(1), true);
        // This runs last, after broadcast 46 has gone out and reason "1" has been recorded on the
        // default conference instance.
        ConfLeaveHelper.endConferenceAndFinish(activity);
    }

    /**
     * 根据会议状态设置离开原因，然后发送离开会议命令（57）。
     *
     * 备注：
     * - 会议状态为 8 或 9 时离开原因为 "10"，否则为 "1"
     */
    public static void leaveCurrentConf() {
        // 获取当前会议状态并设置离开原因
        int confStatus = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
        // Example: status 8 or 9 records reason "10", while status 5 falls to the else branch and
        // records "1". Either way the reason is written before command 57 is issued.
        if (confStatus == 8 ||
                confStatus == 9) {
            ConfInstMgr.getInstance()
                    .getDefaultConfInst()
                    .notifyConfLeaveReason(String.valueOf(10), true);
        } else {
            ConfInstMgr.getInstance()
                    .getDefaultConfInst()
                    .notifyConfLeaveReason(String.valueOf(1), true);
        }

        // 发送离开会议命令
        ConfInstMgr.getInstance().getBaseDefaultConfInst().handleConfCmd(57);
    }

    /**
     * 离开会议。
     *
     * 备注：
     * - 先发送广播（14, 45）
     * - AudioHelper.isPresentingToRoom() 为 true 时，调用 PTAppDelegation.stopPresentToRoom(true)
     * - 否则走 ConfLeaveHelper.leaveWithConfStatusReason(activity)
     */
    public static void leaveWithPresentCheck(@Nullable ConfActivity2 activity) {
        if (activity == null) {
            return;
        }
        ZmPtBroadCastReceiver.sendBroadcast(
                VideoBoxApplication.getNonNullInstance(),
                new IpcData(14, new ZmIntParam(45))
        );

        // Broadcast 45 has already gone out in both branches. While presenting to a room, only the
        // room presentation is stopped and ConfLeaveHelper is not called.
        if (AudioHelper.isPresentingToRoom()) {
            PTAppDelegation.getInstance().stopPresentToRoom(true);
        } else {
            ConfLeaveHelper.leaveWithConfStatusReason(activity);
        }
    }

    /**
     * 移动会议并离开当前会议。
     *
     * 备注：
     * - 从默认会议上下文中获取会议信息（MeetingInfo）
     * - 如果存在会议信息，通过会议号及密码调用 PTAppDelegation.moveMeeting
     * - activity 不为空时再调用离开会议逻辑
     */
    public static void moveMeetingAndLeave(@Nullable ConfActivity2 activity) {
        // The move request is sent even when activity is null, because only the follow-up leave
        // needs the activity. A missing context or meeting item skips the move but still goes on
        // to leave.
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
                PTAppDelegation.getInstance().moveMeeting(false, meetingItem.getMeetingNumber(), meetingItem.getPassword());
            }
        }
        if (activity == null) {
            return;
        }
        // This sends broadcast 45 and then either stops the room presentation or leaves with the
        // status-based reason.
        leaveWithPresentCheck(activity);
    }

    /**
     * 判断主会议用户列表中是否有可分配为主持人的用户。
     *
     * 返回：
     * - boolean：true-存在可分配的用户；false-BOMgr 为空或没有可分配的用户。
     */
    public static boolean hasAssignableHost() {
        BOMgr boMgr = ConfInstMgr.getBOMgr();
        // Without a BOMgr there is no master list to search, so the answer is false rather than a
        // scan of some other list.
        if (boMgr == null) {
            return false;
        }
        return hasAssignableUser(boMgr.getMasterConfUserList());
    }

    /**
     * 调用 ConfLeaveHelper.startDebriefing 处理会议。
     */
    public static void endConfForUi(@Nullable ConfActivity2 activity) {
        if (activity == null) {
            return;
        }
        ConfLeaveHelper.startDebriefing(activity);
    }

    /**
     * 判断当前是否可以在离开会议时向其他用户分配主持权限。
     *
     * 使用场景：
     * - 离开会议时检查是否可以将主持权限分配给其他用户。
     *
     * 备注：
     * - 需要 `AudioHelper.isNewHostAssignSupported()` 为 true 且会议启用该功能时才继续判断。
     * - 会检查是否有可用的用户可以接收主持权限，通过 `hasAssignableHost()` 方法。
     */
    public static boolean canAssignNewHostOnLeave() {
        if (!AudioHelper.isNewHostAssignSupported()) {
            return false;
        }
        // 当前会议是否允许在离开时分配主持人
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // A null context counts as the setting being off, so the user scan is never reached
        // without a meeting context.
        if (defaultConfContext == null || !defaultConfContext.isLeaveAssignNewHostEnabled()) {
            return false;
        }
        return hasAssignableHost();
    }

    /**
     * 判断是否有符合条件的用户可以作为主持人。
     *
     * 备注：
     * - 用户数少于 2 时返回 false。
     */
    private static boolean hasAssignableUser(CmmMasterUserList userList) {
        // Lists of zero or one user return false without a scan. Otherwise the loop stops at the
        // first user that passes isAssignableUser, so list order affects only how long the scan
        // takes, not the result.
        if (userList == null || userList.getUserCount() < 2) {
            return false;
        }
        int count = userList.getUserCount();
        for (int i = 0; i < count; i++) {
            if (isAssignableUser(userList.getUserAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定用户（user）是否符合作为“新主持人”的条件。
     *
     * 参数：
     * - user：要判断的用户。
     *
     * 返回：
     * - boolean：true-可作为新主持人；false-不满足条件。
     *
     * 条件逻辑：
     * 1) 用户非静默模式 (`inSilentMode()`) 且非 H323 用户；
     * 2) 非 `isViewOnlyUserCanTalk()` 用户；
     * 3) 非仅观察者 (`isViewOnlyUser()`)；
     * 4) 非纯电话呼入用户 (`isPureCallInUser()`) 且非 `MMR` 用户；
     * 5) 非“多流用户” (`isMultiStreamUser()`)；
     * 6) BOMgr 存在时，该用户可以被分配为主持人（`BOMgr.canBeAssignedHost(nodeId, true)`）；
     * 7) 该用户的 GUID 与当前用户的 GUID 不同。
     */
    public static boolean isAssignableUser(@Nullable CmmUser user) {
        // The short-circuit && stops at the first failing flag, so a null user never has its
        // methods called, and any one true role flag rules the user out.
        boolean isAssignable = user != null
                && !user.inSilentMode()
                && !user.isH323User()
                && !user.isViewOnlyUserCanTalk()
                && !user.isViewOnlyUser()
                && !user.isPureCallInUser()
                && !user.isMMRUser()
                && !user.isMultiStreamUser();

        // 判断是否可以分配主持人
        if (isAssignable) {
            BOMgr boMgr = ConfInstMgr.getBOMgr();
            // When BOMgr is missing, the role flags alone decide; when it exists,
            // canBeAssignedHost can only turn a true into false.
            if (boMgr != null) {
                isAssignable = boMgr.canBeAssignedHost(user.getNodeId(), true);
            }
        }
        if (isAssignable) {
            // The self check runs last. If getMyself returns null, the method falls through to
            // false, so no one counts as assignable while the current user is unknown.
            CmmUser currentUser = ConfInstMgr.getMyself();
            if (currentUser != null) {
                // 确保分配的用户不是当前用户
                return !StringUtils.safeString(user.getUserGUID())
                        .equals(StringUtils.safeString(currentUser.getUserGUID()));
            }
        }
        return false;
    }

    /**
     * 是否在离开会议时需要分配主持人。
     */
    public static boolean shouldAssignHostOnLeave(LeaveBtnAction currentLeaveBtnAction) {
        // Only these four leave-button actions can lead to host handover. Any other action,
        // including null, returns false without looking at the meeting.
        if (currentLeaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_BTN
                || currentLeaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN
                || currentLeaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_AND_ROOM_BTN
                || currentLeaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) {
            return canAssignNewHostOnLeave();
        }
        return false;
    }
}
