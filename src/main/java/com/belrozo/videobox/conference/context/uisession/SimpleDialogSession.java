/*
 * Relays panelist promotion outcomes from conference UI commands to the panelist screen. start
 * subscribes the session to the two command types added in its constructor, and detachUI
 * unsubscribes them, so the subscription lasts from start until detachUI. handleUICommand acts
 * only while the attached activity is a SimpleInMeetingActivity. It posts a named event task that,
 * when run, forwards the user id or command result to the current fragment if that is a
 * PanelistFragment. Commands that pass the activity check still go on to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.PanelistFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class SimpleDialogSession extends DialogSession {
    private static final String TAG = "ZmConfSimpleDialogSession";

    public SimpleDialogSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
        // start and detachUI hand this set to the node, so a type must be added here, or by a
        // subclass constructor, before start for it to be delivered.
        uiCmdTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType activitySession) {
        super.start(activity, activitySession);
        // With no node, the session starts but receives none of these commands; only a warning is
        // logged.
        if (uiCmdNode != null) {
            uiCmdNode.subscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands");
        }
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        // Unsubscribing uses the same set as start, so the set must not change between the two
        // calls.
        super.detachUI(activity);
        if (uiCmdNode != null) {
            uiCmdNode.unsubscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("removeConfUICommands");
        }
    }


    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        // This also returns false when no activity is attached, and the base class then never sees
        // the command.
        if (!(this.activity instanceof SimpleInMeetingActivity)) {
            return false;
        }
        ZmConfUICmdType type = message.getCmdInfo().getType();
        @Nullable
        T body = message.getData();
        if (type == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
            // A body of any other type is ignored, and the command still falls through to the base
            // class below.
            if (body instanceof Long) {
                final long userId = (Long) body;
                // The task casts its event data to SimpleInMeetingActivity and looks up the
                // current fragment when it runs, not when the command arrives.
                this.activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                        "sinkPromotePanelistDeclined",
                        new EventTask("sinkPromotePanelistDeclined") {
                            @Override
                            public void run(@NonNull EventData eventData) {
                                SimpleInMeetingActivity activity = (SimpleInMeetingActivity) eventData;
                                Fragment frag = activity.getCurrentFragment();
                                // If any other fragment is showing, the decline is dropped.
                                if (frag instanceof PanelistFragment) {
                                    PanelistFragment fragment = (PanelistFragment) frag;
                                    fragment.onPromoteDeclined(userId);
                                }
                            }
                        });
            }
        } else if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (body instanceof CmdResult) {
                CmdResult cmdResult = (CmdResult) body;
                int cmd = cmdResult.getCmd();
                // Any other command number posts nothing. cmdResult is captured by the task, so
                // its result is read when the task runs.
                switch (cmd) {
                    case 117: // promote to panelist result
                        this.activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                                "sinkPromotePanelistResult",
                                new EventTask("sinkPromotePanelistResult") {
                                    @Override
                                    public void run(@NonNull EventData eventData) {
                                        SimpleInMeetingActivity activity = (SimpleInMeetingActivity) eventData;
                                        Fragment frag = activity.getCurrentFragment();
                                        if (frag instanceof PanelistFragment) {
                                            PanelistFragment fragment = (PanelistFragment) frag;
                                            fragment.onPromoteResult(cmdResult.getResult());
                                        }
                                    }
                                });
                        break;
                    case 118: // de-promote panelist result
                        this.activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                                "sinkDePromotePanelist",
                                new EventTask("sinkDePromotePanelist") {
                                    @Override
                                    public void run(@NonNull EventData eventData) {
                                        SimpleInMeetingActivity activity = (SimpleInMeetingActivity) eventData;
                                        Fragment frag = activity.getCurrentFragment();
                                        if (frag instanceof PanelistFragment) {
                                            PanelistFragment fragment = (PanelistFragment) frag;
                                            fragment.onDePromoteResult(cmdResult.getResult());
                                        }
                                    }
                                });
                        break;
                }
            }
        }
        // The handling above does not consume the command; after posting, the return value comes
        // from the base class.
        return super.handleUICommand(message);
    }
}
