/*
 * Receives callbacks about live transcription and multi-language captions and turns them into
 * ConfMsgEvent objects delivered through ConfControllerMgr. A single lazily created instance owns
 * a native handle: initialize obtains it via nativeInit, and finalize releases it with
 * nativeUninit when it is nonzero. Each callback catches any Throwable and hands it to the default
 * uncaught exception handler instead of throwing it out of the callback.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.CCMessageInfo;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;

import us.zoom.androidlib.data.ListenerRegistry;

public class CmmConfLTTEventSinkUI {
    @Nullable
    private static CmmConfLTTEventSinkUI instance = null;
    private static final String TAG = "CmmConfLTTEventSinkUI";
    @NonNull
    private ListenerRegistry mListenerList = new ListenerRegistry();
    /**
     * Zero means not initialized. Any nonzero value is the handle returned by nativeInit.
     */
    private long mNativeHandle = 0;

    @NonNull
    public static synchronized CmmConfLTTEventSinkUI getInstance() {
        CmmConfLTTEventSinkUI cmmConfLttEventSinkUI;
        synchronized (CmmConfLTTEventSinkUI.class) {
            if (instance == null) {
                instance = new CmmConfLTTEventSinkUI();
            }
            cmmConfLttEventSinkUI = instance;
        }
        return cmmConfLttEventSinkUI;
    }

    private boolean initialized() {
        return this.mNativeHandle != 0;
    }

    private CmmConfLTTEventSinkUI() {
    }

    @Override
    protected void finalize() throws Throwable {
        // Skips uninit when nativeInit never ran or failed, since the handle is then still 0.
        if (this.mNativeHandle != 0) {
            nativeUninit(this.mNativeHandle);
        }
        super.finalize();
    }

    protected long getNativeHandle() {
        return this.mNativeHandle;
    }

    private native long nativeInit();

    private native void nativeUninit(long nativeHandle);

    public void initialize() {
        if (!initialized()) {
            // Any Throwable from nativeInit is swallowed and the handle stays 0, so a later
            // initialize call tries again.
            try {
                this.mNativeHandle = nativeInit();
            } catch (Throwable ignored) {
            }
        }
    }

    public void sinkSub(int type, int subType, boolean flag) {
    }

    public void onLTTTextMessageReceived(byte[] data, int type) {
        try {
            // The bytes are parsed as a protobuf CCMessage and paired with the given type. A parse
            // failure goes to the catch below.
            CCMessageInfo lttMessageInfo = new CCMessageInfo(type, ConfAppProtos.CCMessage.parseFrom(data));
            ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED), lttMessageInfo));
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    public void onMeetingSpeakingLanguageUpdated(int oldLanguage, int newLanguage) {
        try {
            // Sends only the event type, with no payload.
            ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_MEETING_SPEAKING_LANGUAGE_UPDATED)));
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    public void onStatusUpdated(int status) {
        try {
            // Status 1 is forwarded as a status-updated event carrying the value. Any other status
            // instead notifies the default conference instance's LTT manager of a manual caption
            // status change, if that manager exists.
            if (status == 1) {
                ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(1, ZmConfNativeMsgType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED), Integer.valueOf(status)));
                return;
            }
            CmmConfLTTMgr confLTTMgr = ConfInstMgr.getInstance().getDefaultConfInst().getConfLTTMgr();
            if (confLTTMgr != null) {
                confLTTMgr.onMeetingManualCaptionStatusChange();
            }
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
