/*
 * Stores whether webinar registration needs approval and, in foregroundRun, sends that boolean to
 * ConfControllerMgr as the payload of a JB_WEBINAR_NEED_REGISTER native message for the stored
 * instance type.
 */
package com.belrozo.videobox.confapp.meeting.premeeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;

public class ZmWebinarRegisterParm extends ZmJBConfirmParm {
    private final boolean mNeedApproval;

    public ZmWebinarRegisterParm(int mInstType, boolean needApproval) {
        super(mInstType);
        this.mNeedApproval = needApproval;
    }

    @Override
    public void foregroundRun() {
        // The payload is a bare Boolean rather than a result object, so the receiver of this
        // message type has to read it as one.
        ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(
                new NativeMessageParams(this.mInstType,
                        ZmConfNativeMsgType.JB_WEBINAR_NEED_REGISTER), mNeedApproval));
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmWebinarRegisterParm{" +
                "mNeedApproval=" + mNeedApproval +
                '}';
    }
}
