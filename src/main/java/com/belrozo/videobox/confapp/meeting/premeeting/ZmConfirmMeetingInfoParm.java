/*
 * Stores three flags from a meeting-info confirmation. In foregroundRun it wraps them in a
 * ConfirmMeetingInfoResult and sends that to ConfControllerMgr as a JB_CONFIRM_MEETING_INFO native
 * message for the stored instance type.
 */
package com.belrozo.videobox.confapp.meeting.premeeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;

public class ZmConfirmMeetingInfoParm extends ZmJBConfirmParm {

    private final boolean mSuccess;
    private final boolean hasPassword;
    private final boolean hasScreenName;

    /**
     * The arguments come in the order success, password, screen name, and this order is kept when
     * the result is built.
     */
    public ZmConfirmMeetingInfoParm(int mInstType, boolean success, boolean hasPassword, boolean hasScreenName) {
        super(mInstType);
        this.hasPassword = hasPassword;
        this.hasScreenName = hasScreenName;
        mSuccess = success;
    }

    @Override
    public void foregroundRun() {
        // A new result object is built on every run, and its arguments must keep the success,
        // password, screen name order of the ConfirmMeetingInfoResult constructor.
        ConfirmMeetingInfoResult result = new ConfirmMeetingInfoResult(mSuccess, hasPassword, hasScreenName);
        ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(
                new NativeMessageParams(this.mInstType,
                        ZmConfNativeMsgType.JB_CONFIRM_MEETING_INFO), result));
    }

    @NonNull
    @Override
    public String toString() {
        // The password and screen-name flags appear under the short labels hasP and hasSName.
        return "ZmConfirmMeetingInfoParm{" +
                "mSuccess=" + mSuccess +
                ", hasP=" + hasPassword +
                ", hasSName=" + hasScreenName +
                '}';
    }
}
