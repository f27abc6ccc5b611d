/*
 * Adds a live-stream failure tip and a poll-vote tip with announcement on top of the invitation
 * tip. start subscribes to a command status type and to the message-tip inner message, and
 * detachUI unsubscribes both. The type sets are static, so all instances share them. A status
 * change for command 53 becomes a failure tip posted as an event task. A successful vote result
 * shows a submitted tip and dispatches an announcement. Unhandled results and commands go up the
 * superclass chain, where InvitationSession still handles its invitation result.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.announce.AnnounceText;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class TipSession extends InvitationSession {
    private static final String TAG = "ZmTipSession";

    /**
     * Static, so every TipSession shares these sets; they are filled once when the class
     * initialises.
     */
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();

    static {
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_MESSAGE_TIP);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    public TipSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType activitySession) {
        // The base start runs before these subscriptions are added.
        super.start(activity, activitySession);
        // A missing node skips only its own subscription and logs a warning; the other node is
        // still subscribed.
        if (uiCmdNode != null) {
            uiCmdNode.subscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands");
        }
        if (innerMsgNode != null) {
            innerMsgNode.subscribe(this, innerMsgTypes);
        } else {
            WrongThreadReporter.logWarning("addConfInnerMsgTypes");
        }
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        // The base detach runs first, which clears InvitationSession's pending handler callbacks;
        // then both subscriptions are removed.
        super.detachUI(activity);
        if (uiCmdNode != null) {
            uiCmdNode.unsubscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("removeConfUICommands");
        }
        if (innerMsgNode != null) {
            innerMsgNode.unsubscribe(this, innerMsgTypes);
        } else {
            WrongThreadReporter.logWarning("removeConfInnerMsgTypes");
        }
    }

    @Override
    public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> innerMessage) {
        // The tip message is consumed when an activity is attached and reported unhandled
        // otherwise; either way it never reaches the base class.
        if (innerMessage.getType() == ZmConfInnerMsgType.SHOW_MESSAGE_TIP) {
            if (this.activity == null) {
                return false;
            }
            return true;
        }
        return super.handleInnerMsg(innerMessage);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        ZmConfUICmdType type = message.getCmdInfo().getType();
        @Nullable
        T body = message.getData();
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            // Other commands, and bodies of other types, fall through to the base class.
            if (body instanceof CmdResult) {
                CmdResult data = (CmdResult) body;
                // command 53: live stream start result
                if (data.getCmd() == 53) {
                    // The command's result, cast to int, is what the failure tip uses to look up
                    // the live channel name.
                    showLiveStreamStartFailed((int) data.getResult());
                    return true;
                }
            }
        }
        return super.handleUICommand(message);
    }

    @Override
    public boolean onActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode, @Nullable Intent param) {
        // With no attached activity, neither this result nor InvitationSession's invitation result
        // is handled.
        if (this.activity == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // request code of the poll vote submission
            if (requestCode == 1011) {
                TipMessageHelper.show(
                        this.activity,
                        this.activity.getSupportFragmentManager(),
                        TipMessageType.TIP_VOTE_SUBMITTED.name(),
                        -1,
                        R.string.zm_msg_polling_submit_233656,
                        R.drawable.zm_ic_tick,
                        0,
                        0,
                        3000
                );
                // The announcement is dispatched through UISessionManager for the activity passed
                // to this method, not the stored field.
                UISessionManager.getInstance().dispatchInnerMessage(activity, new InnerMessage<>(ZmConfInnerMsgType.ANNOUNCE_TEXT_IN_UI, new AnnounceText(0, R.string.zm_polling_msg_vote_submited)));
                return true;
            }
        }
        // Other codes and failed results reach InvitationSession, which handles the invitation
        // result.
        return super.onActivityResult(activity, requestCode, resultCode, param);
    }


    private void showLiveStreamStartFailed(int cmd) {
        if (this.activity == null) {
            return;
        }
        // When no task manager is available, no tip is shown.
        EventTaskManager s = this.activity.getEventTaskManager();
        if (s != null) {
            s.postTask(new EventTask("sinkLiveStreamStartTimeOut") {
                @Override
                public void run(@NonNull EventData eventData) {
                    // The conference status and channel name are read when the task runs, not when
                    // the command arrived.
                    if (eventData instanceof ZMActivity) {
                        ZMActivity target = (ZMActivity) eventData;
                        ConfInstMgr confMgr = ConfInstMgr.getInstance();
                        IDefaultConfStatus confStatus = confMgr.getDefaultConfStatus();
                        // Without a default conference status, no tip is shown.
                        if (confStatus == null) {
                            return;
                        }
                        String streamPageName = confStatus.getLiveChannelsName(cmd);
                        // A null or empty channel name is formatted as an empty string, so the
                        // alert still appears with a blank name.
                        if (StringUtils.isEmptyOrNull(streamPageName)) {
                            streamPageName = "";
                        }
                        String msg = target.getString(R.string.zm_alert_live_streaming_failed,
                                streamPageName);
                        TipMessageHelper.show(
                                target.getSupportFragmentManager(),
                                TipMessageType.TIP_LIVE_STREAM_START_FAIL.name(),
                                null,
                                msg,
                                3000);
                    } else {
                        WrongThreadReporter.logWarning(TAG + " sinkLiveStreamStartTimeOut");
                    }
                }
            });
        }
    }
}
