/*
 * Forwards panelist promotion results to the PromotePanelistFragment on the participant list
 * screen. The constructor registers two command types, start subscribes them on the command node,
 * and detachUI unsubscribes them. handleUICommand acts only while the attached activity is a
 * PListActivity. Each result is delivered in a named EventTask whose run finds the fragment in the
 * activity's fragment manager and does nothing if it is absent.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.fragment.PromotePanelistFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class PListDialogSession extends DialogSession {
    private static final String TAG = "ZMPListDialogSession";

    public PListDialogSession(@Nullable ConfUICmdNode confUICmdNode,
            @Nullable ConfInnerMsgNode confInnerMsgNode) {
        super(confUICmdNode, confInnerMsgNode);
        // Only command types are registered; this session subscribes to no inner messages.
        uiCmdTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupSessionType) {
        super.start(activity, groupSessionType);
        // A missing command node only logs a warning, leaving the session started but deaf to its
        // commands.
        if (uiCmdNode != null) {
            uiCmdNode.subscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("addConfUICommands");
        }
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        super.detachUI(activity);
        if (uiCmdNode != null) {
            uiCmdNode.unsubscribe(this, uiCmdTypes);
        } else {
            WrongThreadReporter.logWarning("removeConfUICommands");
        }
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        // Any other activity type, or none, returns false without consulting super, so these
        // commands are only acted on from the participant list screen.
        if (!(activity instanceof PListActivity)) {
            return false;
        }

        ZmConfUICmdType cmd = message.getCmdInfo().getType();
        T data = message.getData();
        if (cmd == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
            // The declined panelist's id arrives as a Long. Other data types post nothing but
            // still reach super below.
            if (data instanceof Long) {
                final long panelistId = (Long) data;
                // The id is copied into a final long so the task can use it after this method
                // returns.
                activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                        "sinkPromotePanelistDeclined",
                        new EventTask("sinkPromotePanelistDeclined") {
                            @Override
                            public void run(@NonNull EventData eventData) {
                                // run casts the EventData to PListActivity. If the promote
                                // fragment is not currently added, the result is dropped.
                                PromotePanelistFragment fragment = PromotePanelistFragment
                                        .find(((PListActivity) eventData).getSupportFragmentManager());
                                if (fragment != null) {
                                    fragment.onPromoteDeclined(panelistId);
                                }
                            }
                        });
            }
        } else if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                // Codes other than 117 and 118 post nothing here and fall through to super.
                int onTask = ((CmdResult) data).getCmd();
                // 117: promote result, 118: depromote result
                if (onTask == 117) {
                    activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                            "sinkPromotePanelistResult",
                            new EventTask("sinkPromotePanelistResult") {
                                @Override
                                public void run(@NonNull EventData eventData) {
                                    PromotePanelistFragment fragment = PromotePanelistFragment
                                            .find(((PListActivity) eventData).getSupportFragmentManager());
                                    if (fragment != null) {
                                        // The boolean tells the fragment which kind of result it
                                        // is: true for the promote result and false, below, for
                                        // the depromote result. The same CmdResult is passed
                                        // unchanged.
                                        fragment.onPromoteCmdResult((CmdResult) data, true);
                                    }
                                }
                            });
                } else if (onTask == 118) {
                    activity.getNonNullEventTaskManagerOrThrowException().postNamedTask(
                            "sinkDePromotePanelist",
                            new EventTask("sinkDePromotePanelist") {
                                @Override
                                public void run(@NonNull EventData eventData) {
                                    PromotePanelistFragment fragment = PromotePanelistFragment
                                            .find(((PListActivity) eventData).getSupportFragmentManager());
                                    if (fragment != null) {
                                        fragment.onPromoteCmdResult((CmdResult) data, false);
                                    }
                                }
                            });
                }
            }
        }

        // Super is called for every command, including ones already forwarded above.
        return super.handleUICommand(message);
    }
}
