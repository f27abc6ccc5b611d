/*
 * Answers the poll and Q&A feature's questions about the current meeting by reading conference
 * status, context and user list. It also forwards that feature's commands to the default
 * conference instance. Methods that depend on an optional status or context object return false
 * when the object is missing.
 */
package com.belrozo.videobox.audio;

import com.belrozo.videobox.IQaPollStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;


public class QaPollStatusAdapter implements IQaPollStatus {

    @Override
    public void onConfCmd(int cmdId, int nOpt) {
        // Each command id maps to a pair of conference commands: the first when nOpt is 1, the
        // second for any other value. An id outside 260 to 263 leaves -1, which is still passed to
        // handleConfCmd. Example: 261 with nOpt 0 sends 206.
        int confCmd = -1;
        switch (cmdId) {
            case 260:
                confCmd = nOpt == 1 ? 202 : 205;
                break;
            case 261:
                confCmd = nOpt == 1 ? 203 : 206;
                break;
            case 262:
                confCmd = nOpt == 1 ? 126 : 127;
                break;
            case 263:
                confCmd = nOpt == 1 ? 204 : 207;
                break;
        }
        ConfInstMgr.getInstance().getBaseDefaultConfInst()
                .handleConfCmd(confCmd);
    }

    @Override
    public boolean isOneQuestionOnceEnabled() {
        IDefaultConfStatus defaultConfStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        return defaultConfStatus != null && defaultConfStatus.isAllowShowOneQuestionOnceEnable();
    }

    @Override
    public boolean isAnswerToAllEnabled() {
        IDefaultConfStatus defaultConfStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        return defaultConfStatus != null && defaultConfStatus.isAllowShowAnswerToAllEnable();
    }

    @Override
    public boolean isRandomOrderEnabled() {
        IDefaultConfStatus defaultConfStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        return defaultConfStatus != null && defaultConfStatus.isAllowDisplayQuestionInRandomOrderEnable();
    }

    @Override
    public int getViewOnlyUserCount() {
        return ConfInstMgr.getInstance().getDefaultConfInst().getViewOnlyUserCount();
    }

    @Override
    public boolean isAllowPanelistVote() {
        return ConfInstMgr.getInstance().getDefaultConfInst().isAllowPanelistVote();
    }

    @Override
    public boolean isPollingLegalNoticeAvailable() {
        IDefaultConfContext zmConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        return zmConfContext != null && zmConfContext.isPollingLegalNoticeAvailable();
    }

    @Override
    public boolean isWebinar() {
        IDefaultConfContext zmConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (zmConfContext == null) {
            return false;
        }
        return zmConfContext.isWebinar();
    }

    @Override
    public int countAttendees() {
        // Counts users who are not null, not in silent mode, not view-only and not host. A co-host
        // counts only when its client capability lacks the 33554432 bit. Example: a host, two
        // plain users, and one co-host with the bit and one without give 3.
        CmmUserList userList = ConfInstMgr.getInstance().getCurrentConfInst().getUserList();
        if (userList == null) {
            return 0;
        }
        int attendeeCount = 0;
        int userCount = userList.getUserCount();
        for (int i = 0; i < userCount; i++) {
            CmmUser userAt = userList.getUserAt(i);
            if (userAt != null && !userAt.inSilentMode() && !userAt.isViewOnlyUser()) {
                if (!userAt.isHost() && (!userAt.isCoHost() || (userAt.getClientCapability() & 33554432) == 0)) {
                    attendeeCount++;
                }
            }
        }
        return attendeeCount;
    }
}
