/*
 * Shows and tracks the main conference screen's dialogs in response to UI commands and inner
 * messages. The constructor fills the command and message type sets; start subscribes this session
 * to them on the two nodes and detachUI unsubscribes, so subscribed events arrive only between
 * those calls. Shown dialogs that are kept are stored in the inherited dialogFragments and
 * alertDialogs maps keyed by type, and each path that stores one first removes and dismisses the
 * tracked entry of the same type. Many handlers post an EventTask to the activity's task manager
 * and build the dialog inside run from the ZMActivity passed as EventData. Anything not consumed
 * here is passed to the DialogSession base.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.context.ContextSession;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageResultData;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.dialog.MultiVanityUrlDialog;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.conference.ui.dialog.HostChangeDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;
import com.belrozo.videobox.dialog.UnreliableVanityUrlDialog;
import com.belrozo.videobox.dialog.VerifyMeetingInfoDialog;
import com.belrozo.videobox.fragment.RecordControlFragment;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.LanguageInterpretationDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ConfMainDialogSession extends DialogSession {
    private static final String TAG = "ZmConfMainDialogSession";

    public ConfMainDialogSession(@Nullable ConfUICmdNode confUICmdNode,
            @Nullable ConfInnerMsgNode confInnerMsgNode) {
        super(confUICmdNode, confInnerMsgNode);

        // These are the command types start subscribes on the command node and detachUI
        // unsubscribes. A new case in handleUICommand is only delivered through that node if its
        // type is added here.
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS);
        uiCmdTypes.add(ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);

        // Inner message types subscribed on the message node. SHOW_ALERT_DIALOG and
        // SHOW_DIALOG_FRAGMENT are handled in handleInnerMsg but are not in this set.
        innerMsgTypes.add(ZmConfInnerMsgType.MODE_VIEW_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE);
    }

    /**
     * This posts an unnamed task rather than a named one, so each timeout posts its own task. The
     * dialog still replaces any earlier CMR_TIMEOUT_MESSAGE dialog through showAlertDialog.
     */
    private void showCmrStartTimeout() {
        if (activity == null) {
            return;
        }
        // The dialog is built only if run receives a ZMActivity, and the builder is bound to that
        // activity. The OK listener is empty, so the button just closes the dialog.
        activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkCMRStartTimeOut") {
                    @Override
                    public void run(@NonNull EventData eventData) {
                        if (eventData instanceof ZMActivity) {
                            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder((ZMActivity) eventData)
                                    .setMessage(R.string.zm_record_msg_start_cmr_timeout)
                                    .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })

                                    .setCancelable(true);
                            // Routing through showAlertDialog under CMR_TIMEOUT_MESSAGE replaces a
                            // timeout alert that is already open instead of stacking a second one.
                            showAlertDialog(new AlertDialogData(builder, ZmAlertDialogType.CMR_TIMEOUT_MESSAGE));
                        } else {
                            WrongThreadReporter.logWarning("ZmConfMainDialogSession sinkCMRStartTimeOut");
                        }
                    }
                });
    }

    private void showRecordingReminder() {
        if (activity == null) {
            return;
        }
        // Inside run, the task looks up the Dialog UI session registered for the activity it
        // receives rather than using this instance. The reminder is therefore shown by whichever
        // ConfMainDialogSession that activity holds when the task runs.
        activity.getNonNullEventTaskManagerOrThrowException()
                .postNamedTask("sinkReminderRecording",
                        new EventTask("sinkReminderRecording") {
                            @Override
                            public void run(@NonNull EventData eventData) {
                                if (eventData instanceof ZMActivity) {
                                    final ZMActivity zmActivity = (ZMActivity) eventData;
                                    final ContextSession session = UISessionManager.getInstance().getUISession(
                                                    zmActivity, ZmUISessionType.Dialog);
                                    if (session instanceof ConfMainDialogSession) {
                                        ((ConfMainDialogSession) session).showRecordingReminderDialog();
                                    } else {
                                        // The warning is logged when the activity's Dialog session
                                        // is missing or is not a ConfMainDialogSession. No
                                        // reminder is shown in that case.
                                        WrongThreadReporter.logWarning(
                                                "ZmConfMainDialogSession "
                                                        + "sinkReminderRecording");
                                    }
                                }

                            }
                        }, false);
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        super.detachUI(activity);
        // A missing node only logs a warning and does not throw. After this, the session gets none
        // of its listed types until start runs again.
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
    public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> message) {
        ZmConfInnerMsgType msgType = message.getType();
        T data = message.getData();

        // The message is consumed (true) even when the data is not AlertDialogData, so the base
        // class never sees it.
        if (msgType == ZmConfInnerMsgType.SHOW_ALERT_DIALOG) {
            if (data instanceof AlertDialogData) {
                showAlertDialog((AlertDialogData) data);
            }
            return true;
        } else if (msgType == ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT) {
            // Without an active activity, this returns false without calling super, leaving the
            // message unconsumed.
            if (activity == null || !activity.isActive()) {
                return false;
            }

            if (data instanceof ZmDialogFragmentType) {
                ZmDialogFragmentType type = (ZmDialogFragmentType) data;
                // Dismissing and dropping the tracked fragment of the same type first keeps a
                // single tracked instance per type.
                ZMDialogFragment fragment = dialogFragments.remove(type);
                if (fragment != null) {
                    if (fragment.isShowing()) {
                        fragment.dismiss();
                    }
                }
                // Each fragment type maps to one dialog class; for example, the LiveStreamDialog
                // type opens HostChangeDialog.
                if (type == ZmDialogFragmentType.RecordControl) {
                    RecordControlFragment dialog = RecordControlFragment.show(activity.getSupportFragmentManager());
                    dialogFragments.put(type, dialog);
                } else if (type == ZmDialogFragmentType.LiveStreamDialog) {
                    HostChangeDialog dialog = HostChangeDialog.show(activity);
                    dialogFragments.put(type, dialog);
                } else if (type == ZmDialogFragmentType.LanguageInterpretationDialog) {
                    // This dialog is shown without being stored in dialogFragments, so a later
                    // message of the same type finds nothing to dismiss.
                    LanguageInterpretationDialog.show(activity);
                } else if (type == ZmDialogFragmentType.NDI_BROADCAST_STATUS_CHANGED) {
                    NdiBroadcastDialog dialog = NdiBroadcastDialog.show(activity);
                    dialogFragments.put(type, dialog);
                }
            }

            return true;
        } else if (msgType == ZmConfInnerMsgType.MODE_VIEW_CHANGED) {
            if (data instanceof ZmConfViewMode) {
                // Only SILENT_VIEW has an effect: it closes the recording reminder and drops it
                // from the map. Other view modes are still consumed.
                if (data == ZmConfViewMode.SILENT_VIEW) {

                    ZMDialogFragment dialog = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
            return true;
        } else if (msgType == ZmConfInnerMsgType.SWITCH_TO_OR_OUT_DRIVER_MODE) {
            // This runs whether driver mode is entered or left, closing any tracked
            // BANDWIDTH_LIMIT_DISABLE_VIDEO alert.
            dismissAlertDialog(ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO);
            return true;

        }

        return super.handleInnerMsg(message);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
        // With no attached activity, nothing can post tasks, so every command is left unconsumed
        // and super is not consulted.
        if (activity == null) {
            return false;
        }
        ZmConfUICmdType cmd = message.getCmdInfo().getType();
        T data = message.getData();

        if (cmd == ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO) {
            activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkJoinConfVerifyMeetingInfo") {
                        @Override
                        public void run(@NonNull EventData eventData) {
                            VerifyMeetingInfoDialog.show((ZMActivity) eventData);
                        }
                    });
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_MULTI_VANITY_URLS) {
            activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkJoinConfConfirmMultiVanityURLs") {
                        @Override
                        public void run(@NonNull EventData eventData) {
                            if (eventData instanceof ZMActivity) {
                                MultiVanityUrlDialog.show(((ZMActivity) eventData).getSupportFragmentManager());
                            } else {
                                WrongThreadReporter
                                        .logWarning("ZmConfMainDialogSession JB_CONFIRM_MULTI_VANITY_URLS");
                            }
                        }
                    });
            return true;
        } else if (cmd == ZmConfUICmdType.JB_CONFIRM_UNRELIABLE_VANITY_URL) {
            activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkJoinConfConfirmUnreliableVanityURL") {
                        @Override
                        public void run(@NonNull EventData eventData) {
                            if (eventData instanceof ZMActivity) {
                                // With no default conference context, the task ends silently
                                // without showing a dialog or logging a warning.
                                IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
                                if (defaultConfContext == null) {
                                    return;
                                }
                                CustomizeInfo customizeInfo = defaultConfContext.getJoinMeetingConfirmInfo();
                                UnreliableVanityUrlDialog.show(((ZMActivity) eventData).getSupportFragmentManager(),
                                        customizeInfo);
                            } else {
                                WrongThreadReporter
                                        .logWarning("ZmConfMainDialogSession JB_CONFIRM_UNRELIABLE_VANITY_URL");
                            }
                        }
                    });
            return true;
        } else if (cmd == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                // The command code in CmdResult selects the action. Code 86 shows the recording
                // reminder and 49 shows the CMR timeout alert; both are consumed. Any other code
                // falls through to super.handleUICommand.
                int onTask = ((CmdResult) data).getCmd();
                if (onTask == 86) {
                    showRecordingReminder();
                    return true;
                } else if (onTask == 49) {
                    showCmrStartTimeout();
                    return true;
                }

            }
        } else if (cmd == ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT) {
            if (data instanceof BackstageResultData) {
                BackstageResultData backstageResultData = (BackstageResultData) data;
                // Only a successful leave from backstage counts; a join or a failed leave is
                // ignored. When the reminder is shown, handling still continues to super because
                // this branch does not return.
                if (!backstageResultData.isJoin() && backstageResultData.isSuccess()) {
                    RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
                    if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
                        showRecordingReminder();
                    }
                }
            }
        }

        return super.handleUICommand(message);
    }

    @Override
    public boolean onUserStatusChanged(int type, int status, long userId, int confInstType) {

        return super.onUserStatusChanged(type, status, userId, confInstType);
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupSessionType) {
        super.start(activity, groupSessionType);
        // Subscription happens after super.start, so the base session is started before commands
        // can arrive.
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

    private void showRecordingReminderDialog() {
        // The reminder needs an active activity for its fragment manager; otherwise it is silently
        // skipped.
        if (activity == null
                || !activity.isActive()) {
            return;
        }

        // The AudioHelper setting suppresses the reminder before any existing reminder is touched,
        // so an open one stays up.
        if (AudioHelper.isRecordingReminderDisabled()) {
            return;
        }

        ZMDialogFragment dialog = dialogFragments.remove(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        ZMDialogFragment reminder = RecordingReminderDialog.newInstance();
        // The fragment tag is the class name. The instance is tracked in the map, so a later call
        // or SILENT_VIEW can dismiss it.
        reminder.show(activity.getSupportFragmentManager(), RecordingReminderDialog.class.getName());
        dialogFragments.put(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, reminder);
    }

    private void showAlertDialog(@NonNull AlertDialogData data) {
        // Alerts are keyed by ZmAlertDialogType. For example, a second CMR_TIMEOUT_MESSAGE removes
        // the first dialog, dismisses it if still showing, then creates, shows and stores the new
        // one under the same key.
        ZMAlertDialog dialog = alertDialogs.remove(data.getType());
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = data.getBuilder().create();
        dialog.show();

        alertDialogs.put(data.getType(), dialog);
    }

    private void dismissAlertDialog(@NonNull ZmAlertDialogType type) {
        // This does nothing when no alert of the type is tracked; a tracked but already-hidden
        // alert is just dropped from the map.
        ZMAlertDialog dialog = alertDialogs.remove(type);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
