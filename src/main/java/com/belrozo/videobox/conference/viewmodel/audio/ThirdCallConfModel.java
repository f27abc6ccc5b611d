/*
 * Handles room-system callouts, SIP call indicators and one conference status command for the
 * meeting screen. handleUICommand routes by type. An invite result that was not canceled places a
 * callout through the default conference instance and records the target in roomDevice and
 * roomDeviceFlags. A later room-system call status can then raise the call-failed dialog from that
 * stored device. SIP call events publish whether the app has an active phone call, and status 112
 * passes its result on to observers.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.InviteRoomDeviceInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.InviteRoomSystemResult;
import com.belrozo.videobox.conference.model.data.RoomSystemCallStatusInfo;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.RoomDeviceInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.ptapp.RoomDevice;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import us.zoom.androidlib.livedata.ZmLiveData;

public class ThirdCallConfModel extends BaseConfModel {
    /**
     * The last device an invite was placed to. It is null until the first invite that is not
     * canceled, and each later invite replaces it.
     */
    @Nullable
    private RoomDevice roomDevice = null;
    /**
     * The call status captured when roomDevice was created; the failure dialog receives this
     * value, not the status carried by the failing event.
     */
    private int roomDeviceFlags;

    public ThirdCallConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmThirdCallConfModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message,
                                     @Nullable T data) {
        if (super.handleUICommand(message, data)) {
            return true;
        }
        ZmConfUICmdType type = message.getCmdInfo().getType(); //关于ZmConfUICmdType的所有处理都放在这里
        boolean handled = false;
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                handled = handleCallStatusChanged((CmdResult) data);
            }
        } else if (type == ZmConfUICmdType.ROOM_SYSTEM_CALL_STATUS) {
            if (data instanceof RoomSystemCallStatusInfo) {
                handleRoomSystemCallStatus((RoomSystemCallStatusInfo) data);
            }
            handled = true;
        } else if (type == ZmConfUICmdType.SIP_CALL_EVENT) {
            // The live data is looked up by the command type itself, and its value comes from the
            // app-wide phone call state rather than from the command's data.
            ZmLiveData showSipPhoneSymbol = getLiveData(ZmConfUICmdType.SIP_CALL_EVENT);
            if (showSipPhoneSymbol != null) {
                showSipPhoneSymbol.setValue(PTAppDelegation.getInstance().hasActivePhoneCall());
            }
            handled = true;
        } else if (type == ZmConfUICmdType.PT_INVITE_ROOM_SYSTEM_RESULT) {
            if (data instanceof InviteRoomSystemResult) {
                InviteRoomSystemResult info = (InviteRoomSystemResult) data;
                // A canceled invite changes nothing, but the command still counts as handled.
                if (!info.isCanceled()) {
                    ConfInstMgr.getInstance().getDefaultConfInst().inviteRoomSystemByCallout(new InviteRoomDeviceInfo(
                            info.getDeviceId(), info.getEncryptedNumber(), info.getDetent(),
                            info.getCallStatus(), info.getDirection()));
                    // Replaces any earlier device; the fail dialog waits for a failure status.
                    createRoomDevice(
                            false, info.getDeviceId(), info.getEncryptedNumber(), info.getDetent(),
                            info.getCallStatus(), info.getDirection());
                }
            }
            handled = true;
        }
        return handled;
    }

    private boolean handleCallStatusChanged(@NonNull CmdResult data) {
        int cmd = data.getCmd();
        boolean handled = false;
        switch (cmd) {
            case 112:
                // Observers of status 112 receive the command's result value; any other command is
                // left unhandled.
                ZmLiveData confDialogSubscribe = getConfStatusLiveData(112);
                if (confDialogSubscribe != null) {
                    confDialogSubscribe.setValue(data.getResult());
                }
                handled = true;
                break;
        }
        return handled;
    }

    private void createRoomDevice(boolean bThirdPartyCallout, String deviceId,
                                  String encryptedNumber,
                                  String strDetent, int callStatus, int direction) {
        roomDevice = new RoomDevice(deviceId,
                encryptedNumber, strDetent, callStatus, direction);
        roomDeviceFlags = callStatus;
        // Only a third-party callout shows the failure dialog at once. This class passes false, so
        // failures appear only through handleRoomSystemCallStatus.
        if (bThirdPartyCallout) {
            showCallRoomFail(roomDevice, callStatus);
        }
    }

    private void handleRoomSystemCallStatus(@NonNull RoomSystemCallStatusInfo data) {
        // The failure dialog needs status 8, a code of at least 100 and a device stored by an
        // earlier invite. For example, status 8 with code 99 is ignored and code 100 shows the
        // dialog; the device is kept afterwards, so a second such status shows it again.
        if (data.getStatus() != 8) {
            return;
        }
        if (data.getCode() >= 100L && roomDevice != null) {
            showCallRoomFail(roomDevice, roomDeviceFlags);
        }
    }

    private void showCallRoomFail(@NonNull RoomDevice roomDevice, int roomDeviceFlags) {
        RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(roomDevice, roomDeviceFlags);
        ZmLiveData failSubject = getLiveData(ZmConfDialogLiveDataType.SHOW_CALL_ROOM_FAIL);
        if (failSubject != null) {
            failSubject.setValue(roomDeviceInfo);
        }
    }
}
