/*
 * Holds a CmdResult and, when foregroundRun is called, hands it to ConfControllerMgr as a
 * CONF_CMD_STATUS_CHANGED native message for the stored instance type.
 */
package com.belrozo.videobox.confapp.meeting.premeeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;

public class ZmCmdConfStatusChangedParm extends ZmJBConfirmParm {

    @NonNull
    private final CmdResult zmCmdResult;

    public ZmCmdConfStatusChangedParm(int instType, @NonNull final CmdResult zmCmdResult) {
        super(instType);
        this.zmCmdResult = zmCmdResult;
    }

    @Override
    public void foregroundRun() {
        // The CmdResult goes through unchanged as the event payload, and mInstType comes from the
        // ZmJBConfirmParm parent.
        ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(
                new NativeMessageParams(this.mInstType,
                        ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED), zmCmdResult));
    }

    @NonNull
    @Override
    public String toString() {
        // The string shows only the result and leaves out the instance type.
        return "ZmCmdConfStatusChangedParm{" +
                "zmCmdResult=" + zmCmdResult +
                '}';
    }
}
