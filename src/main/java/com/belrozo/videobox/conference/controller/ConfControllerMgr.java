/*
 * Routes native conference events to per-session controllers, status managers and the composite
 * listener, and creates or tears down session controllers as meeting commands and statuses arrive.
 * onNativeMessage first lets notifyNativeMessage start or stop sessions, then picks a handler by
 * message type. Command status events pass an audio-only filter, then go to ConfStatusManager,
 * ImmersiveStatusMgr, the message dispatcher and the composite listener in that order. Session
 * controllers live in a SparseArray keyed by session type and getSessionController makes them on
 * demand, already started. The instance is created eagerly and resetInstance drops it, after which
 * getInstance builds a new one.
 */
package com.belrozo.videobox.conference.controller;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.broadcast.ZmUsbBroadCastReceiver;
import com.belrozo.videobox.common.lifecycle.ActivityLifecycleListener;
import com.belrozo.videobox.audio.ConfStatusManager;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.conference.context.ConfContextListener;
import com.belrozo.videobox.conference.context.ConfMessageDispatcher;
import com.belrozo.videobox.conference.context.ConfSessionController;
import com.belrozo.videobox.conference.model.ConfEventListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingStatusResult;
import com.belrozo.videobox.conference.model.data.VideoLayoutDownloadResult;
import com.belrozo.videobox.conference.model.data.VideoStatusEvent;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.util.NotificationMgr;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;

public class ConfControllerMgr implements ConfEventListener {
    private static final String TAG = "ZmConfControllerMgr";
    /**
     * Created during class initialization, so the first use of this class also builds the
     * composite listener and calls the getInstance methods of its targets.
     */
    private static ConfControllerMgr instance = new ConfControllerMgr();
    /**
     * Command ids that handleCmdStatusChanged lets through while AudioHelper reports audio-only;
     * any other id returns false there. Filled once in the constructor.
     */
    private final HashSet<Integer> passthroughStatusCodes;
    @NonNull
    private SparseArray<ConfSessionController> sessionControllers;
    /**
     * Its onSessionChanged forwards to the controller stored for that type and does nothing when
     * none exists, so it never creates a controller.
     */
    private ConfContextListener confContextListener;
    @NonNull
    private final ConfCompositeListener compositeListener;

    private ConfControllerMgr() {
        super();
        this.passthroughStatusCodes = new HashSet<Integer>();
        this.sessionControllers = new SparseArray<ConfSessionController>();
        this.confContextListener = new ConfContextListener() {
            @Override
            public void onSessionChanged(int primarySessionType) {
                ConfSessionController primarySession =
                        sessionControllers.get(primarySessionType);
                if (primarySession != null) {
                    primarySession.onContextChanged(primarySessionType);
                }

            }
        };
        this.passthroughStatusCodes.add(2);
        this.passthroughStatusCodes.add(0);
        this.passthroughStatusCodes.add(1);
        this.passthroughStatusCodes.add(8);
        this.passthroughStatusCodes.add(43);
        this.passthroughStatusCodes.add(111);
        this.passthroughStatusCodes.add(148);
        this.passthroughStatusCodes.add(149);
        this.passthroughStatusCodes.add(182);
        this.compositeListener = new ConfCompositeListener();
    }

    /**
     * After this, getInstance builds a new manager with no session controllers and a new composite
     * listener; references to the old manager still point at it.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }

    public static ConfControllerMgr getInstance() {
        if (instance == null) {
            instance = new ConfControllerMgr();
        }

        return instance;
    }

    /**
     * Ensures a controller for session type 1 exists, then calls start on every stored controller,
     * so a controller already created and started by getSessionController gets start called again.
     */
    private void startAllSessions() {
        ConfSessionController controller =
                sessionControllers.get(1, null);
        if (controller == null) {
            ConfSessionController created = new ConfSessionController(1);
            sessionControllers.put(1, created);
        }

        int size = sessionControllers.size();
        int i;
        for (i = 0; i < size; ++i) {
            controller = sessionControllers.valueAt(i);
            if (controller != null) {
                controller.start();
            }
        }
    }

    /**
     * Stops every controller, then clears the array; the next getSessionController call for any
     * type creates and starts a fresh one.
     */
    private void stopAllSessions() {
        int size = sessionControllers.size();
        int i;
        for (i = 0; i < size; ++i) {
            ConfSessionController controller = sessionControllers.valueAt(i);
            if (controller != null) {
                controller.stop();
            }
        }

        sessionControllers.clear();
    }

    @NonNull
    public ConfCompositeListener getCompositeListener() {
        return this.compositeListener;
    }

    /**
     * Command result 8 starts all sessions and 1 stops them; conference status 14 or 15 also
     * starts them. Other values, or data of another class, do nothing here.
     */
    private <T> void notifyNativeMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        T data = confMsgEvent.getData();
        ZmConfNativeMsgType nativeMsgType = confMsgEvent.getParams().getMsgType();
        if (nativeMsgType == ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                this.handleCmdResult(confMsgEvent.getParams().getSessionId(), (CmdResult) data);
            }
        } else if (nativeMsgType == ZmConfNativeMsgType.CONF_STATUS_CHANGED) {
            if (data instanceof Integer) {
                this.handleConfStatus(confMsgEvent.getParams().getSessionId(), (Integer) data);
            }
        }
    }

    @NonNull
    public ConfContextListener getConfContextListener() {
        return this.confContextListener;
    }

    /**
     * Sets the process-wide lifecycle listener, registers the conference and USB receivers with
     * the given context and initializes notifications; each call creates and registers new
     * receiver objects.
     */
    public void initBroadcastsAndNotifications(@NonNull Context context) {
        ActivityLifecycleMgr.getInstance().setProcessListener(new ActivityLifecycleListener());
        ZmConfBroadCastReceiver confReceiver = new ZmConfBroadCastReceiver();
        confReceiver.register(context);
        new ZmUsbBroadCastReceiver().register(context);
        NotificationMgr.initNotifications(context);
    }

    /**
     * ConfStatusManager always sees the event first. Then the session controller, created on
     * demand, and after it ImmersiveStatusMgr may claim it; only if neither does is it passed to
     * the composite listener, with status as eventId, videoStatus as userId and confCmdType as
     * status. Every path returns true.
     */
    @Override
    public boolean onConfUserEvent(int sessionType, int status, long videoStatus, int confCmdType,
                                   boolean isSelf) {
        ConfStatusManager.getInstance().onConfUserEvent(sessionType, status, videoStatus, confCmdType, isSelf);
        ConfSessionController controller = this.getSessionController(sessionType);
        if (controller.onUserEvent(status, videoStatus)) {
            return true;
        }

        if (ImmersiveStatusMgr.getInstance().onKeyCode(sessionType, status)) {
            return true;
        }

        this.compositeListener.onUserStatusChanged(sessionType, status, videoStatus, confCmdType);
        return true;
    }

    @Override
    public boolean onConfUserEventById(int sessionType, int eventId, long userId, long extraValue, int flags) {
        ConfStatusManager.getInstance().onHoldNotify(eventId, userId);
        return this.getSessionController(sessionType).onUserEventDetailed(eventId, userId, extraValue, flags);
    }

    @Override
    public boolean onConfParamsUpdated(int sessionType, boolean isSelfHost, String selfProfileAvatarPath,
                                       long selfAttentionCount, String hostUserId, long hostIsEditing, String avatar,
                                       String onlineImageUrl, long counter) {
        ConfSessionController controller = this.getSessionController(sessionType);
        return controller.onConfParams(isSelfHost, selfProfileAvatarPath, selfAttentionCount, hostUserId,
                hostIsEditing, avatar, onlineImageUrl, counter);
    }

    @Override
    public boolean onChatMessagesReceived(int sessionType, boolean isUpdate, @NonNull List<ChatMessage> messages) {
        return this.compositeListener.onChatMessagesReceived(sessionType, isUpdate, messages);
    }

    /**
     * Returns false when the payload has the wrong class for the status, command status or device
     * status types, or when an audio-only filter rejects it; the listeners' result for the confirm
     * and video-started types; ImmersiveStatusMgr's answer for layout download; and true
     * otherwise, including when PT_ASK_TO_LEAVE, the confirm types or the video types carry a
     * payload of another class.
     */
    @Override
    public <T> boolean onNativeMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        // Runs before the routing below, so for command 8 or status 14 or 15 the session
        // controllers are already started when listeners get the same event.
        this.notifyNativeMessage(confMsgEvent);
        T data = confMsgEvent.getData();
        NativeMessageParams params = confMsgEvent.getParams();
        ZmConfNativeMsgType msgType = params.getMsgType();

        boolean isDataCmdResult = false;
        boolean isDataIntegerType = false;

        int data1;

        if (msgType == ZmConfNativeMsgType.CONF_STATUS_CHANGED) {
            isDataIntegerType = data instanceof Integer;
            if (isDataIntegerType) {
                return this.handleStatusChanged(confMsgEvent, (Integer) data);
            }
            return false;
        } else if (msgType == ZmConfNativeMsgType.CONF_CMD_STATUS_CHANGED) {
            isDataCmdResult = data instanceof CmdResult;
            if (isDataCmdResult) {
                return this.handleCmdStatusChanged(confMsgEvent, (CmdResult) data);
            }
            return false;
        } else if (msgType == ZmConfNativeMsgType.DEVICE_STATUS_CHANGED) {
            isDataCmdResult = data instanceof CmdResult;
            if (isDataCmdResult) {
                // In audio-only mode device status is dropped and reported as not handled.
                if (AudioHelper.isAudioOnly()) {
                    return false;
                }

                this.compositeListener.onMessage(confMsgEvent);
                return true;
            }
            return false;
        } else if (msgType == ZmConfNativeMsgType.LAUNCH_CONF_PARAM_READY) {
            // Components are initialized before listeners hear that launch parameters are ready;
            // the listeners' result is ignored and true is returned.
            ConfStatusManager.getInstance().initConfComponents();
            this.compositeListener.onMessage(confMsgEvent);
        } else if (msgType == ZmConfNativeMsgType.PT_ASK_TO_LEAVE) {
            isDataIntegerType = data instanceof Integer;
            if (isDataIntegerType) {
                data1 = ((Integer) data).intValue();
                // A true from recordEventType ends handling: listeners are not told and
                // exitConference is not called. Otherwise listeners hear first, then
                // exitConference runs with the same value.
                if (ConfStatusManager.getInstance().recordEventType(data1)) {
                    return true;
                }

                this.compositeListener.onMessage(confMsgEvent);
                ConfStatusManager.getInstance().exitConference(data1);
            }
        } else if (msgType == ZmConfNativeMsgType.JB_CONFIRM_MEETING_INFO) {
            isDataCmdResult = data instanceof ConfirmMeetingInfoResult;
            if (isDataCmdResult) {
                // Both confirm results mark a release as needed before listeners run, and the
                // listeners' any-true result is returned.
                ConfStatusManager.getInstance().setNeedRelease(true);
                return this.compositeListener.onMessage(confMsgEvent);
            }
        } else if (msgType == ZmConfNativeMsgType.JB_CONFIRM_MEETING_STATUS) {
            isDataCmdResult = data instanceof ConfirmMeetingStatusResult;
            if (isDataCmdResult) {
                ConfStatusManager.getInstance().setNeedRelease(true);
                return this.compositeListener.onMessage(confMsgEvent);
            }
        } else if (msgType == ZmConfNativeMsgType.MY_VIDEO_DEVICE_RUN_STARTED) {
            isDataCmdResult = data instanceof VideoStatusEvent;
            if (isDataCmdResult) {
                // VideoStatusMgr handles the event before the listeners, whose combined result is
                // returned.
                VideoStatusMgr.getInstance().onVideoStatusEvent((VideoStatusEvent) data);
                return this.compositeListener.onMessage(confMsgEvent);
            }
        } else if (msgType == ZmConfNativeMsgType.ON_VIDEO_LAYOUT_DOWNLOAD) {
            isDataCmdResult = data instanceof VideoLayoutDownloadResult;
            if (isDataCmdResult) {
                return ImmersiveStatusMgr.getInstance().onResourceStatus(params.getSessionId(),
                        (VideoLayoutDownloadResult) data);
            }
        } else {
            // Every other message type goes straight to the composite listener and counts as
            // handled whatever it returns.
            this.compositeListener.onMessage(confMsgEvent);
        }

        return true;
    }

    /**
     * The listeners' combined result goes to ConfStatusManager as the second argument; the method
     * itself always returns true.
     */
    private <T> boolean handleStatusChanged(@NonNull ConfMsgEvent<T> confMsgEvent, int confStatus) {
        boolean res = this.compositeListener.onMessage(confMsgEvent);
        ConfStatusManager.getInstance().onConfStateChanged(confStatus, res);
        return true;
    }

    private <T> boolean handleCmdStatusChanged(@NonNull ConfMsgEvent<T> confMsgEvent, @NonNull CmdResult result) {
        int aumId = result.getCmd();

        // In audio-only mode only the listed commands are passed on.
        if (AudioHelper.isAudioOnly() && !this.passthroughStatusCodes.contains(aumId)) {
            return false;
        }

        // Past the filter, ConfStatusManager always records the command; a true from
        // ImmersiveStatusMgr then keeps the dispatcher and listeners from seeing it. Example: in
        // audio-only mode cmd 43 passes, while cmd 44 returns false at the filter.
        ConfStatusManager.getInstance().onConfEvent(confMsgEvent.getParams().getSessionId(), result);
        if (ImmersiveStatusMgr.getInstance()
                .onConfEvent(confMsgEvent.getParams().getSessionId(), result)) {
            return true;
        }

        ConfMessageDispatcher.getInstance().dispatchMessage(confMsgEvent);
        boolean res = this.compositeListener.onMessage(confMsgEvent);
        // Receives the listeners' combined result after both the dispatcher and the listeners have
        // run.
        ConfStatusManager.getInstance().dispatchConfEvent(result, res);

        return true;
    }

    /**
     * Command 8 starts all sessions and 1 stops and clears them; any other command leaves the
     * controllers as they are.
     */
    private void handleCmdResult(int sessionType, @NonNull CmdResult result) {
        int cmd = result.getCmd();
        if (cmd == 8) {
            this.startAllSessions();
        } else if (cmd == 1) {
            this.stopAllSessions();
        }
    }

    private void handleConfStatus(int sessionType, int confStatus) {
        // Only statuses 14 and 15 start sessions; no status stops them here.
        if ((confStatus != 15) && (confStatus != 14)) {
            return;
        }

        this.startAllSessions();
    }

    /**
     * Never returns null: a missing type gets a new controller that is stored and started before
     * it is returned, so any event for an unknown session type creates one.
     */
    @NonNull
    private ConfSessionController getSessionController(int sessionType) {
        ConfSessionController controller =
                sessionControllers.get(sessionType, null);
        if (controller == null) {
            controller = new ConfSessionController(sessionType);
            sessionControllers.put(sessionType, controller);
            controller.start();
        }

        return controller;
    }

    public void onDestroy() {
    }
}
