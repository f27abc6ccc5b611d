/*
 * Handles the dialog for an incoming meeting invitation shown during a conference. showInvitation
 * stores the invitation's protobuf bytes in the arguments under "invitation" and shows the dialog
 * tagged with its class name. dismissInvitation finds the dialog by that tag and closes it only
 * when its invitation's meeting number matches. Accepting either passes the invitation to
 * LeaveConfModel's leave UI, when a new host can be assigned on leaving, or hands it to
 * IntegrationActivity and leaves the meeting straight away.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.conference.dispatch.LeaveMeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class IncomingInvitationDialog extends InvitationDialog {

    /**
     * 显示一个接收新通话的提示。
     * @param activity 父Activity
     * @param invitationItem 邀请信息
     */
    public static void showInvitation(@NonNull ZMActivity activity, @NonNull PTAppProtos.InvitationItem invitationItem) {
        // Any exception thrown while building arguments or showing is swallowed, so a failed show
        // leaves no dialog and reports nothing.
        try {
            Bundle args = new Bundle();
            args.putSerializable("invitation", invitationItem.toByteArray());
            IncomingInvitationDialog dialog = new IncomingInvitationDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), IncomingInvitationDialog.class.getName());
        } catch (Exception ignored) {}
    }

    /**
     * 关闭一个处于显示状态的呼入邀请界面。
     * @param activity 父Activity
     * @param meetingId 会议ID
     */
    public static void dismissInvitation(@NonNull ZMActivity activity, long meetingId) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        // The lookup depends on the tag used by showInvitation; with no dialog under that tag, the
        // call returns quietly.
        IncomingInvitationDialog dialog = (IncomingInvitationDialog) manager
                .findFragmentByTag(IncomingInvitationDialog.class.getName());
        if (dialog == null) {
            return;
        }
        // 匹配会议id
        if (dialog.invitation != null && dialog.invitation.getMeetingNumber() == meetingId) {
            // A non-matching meeting number, or a null invitation, leaves the dialog showing.
            dialog.dismiss();
        }
    }

    @Override
    protected void onAccept(PTAppProtos.InvitationItem invitationItem) {
        FragmentActivity activity = getActivity();
        // Accepting does nothing unless the host activity is a ConfActivity2.
        if (!(activity instanceof ConfActivity2)) {
            return;
        }
        // When a new host can be assigned on leaving, the invitation goes into the leave UI, which
        // decides what happens next. If the model is missing, only a warning is logged and the
        // invitation goes no further.
        if (LeaveMeetingUtils.canAssignNewHostOnLeave()) {
            LeaveConfModel leaveConfModel = (LeaveConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, LeaveConfModel.class.getName());
            if (leaveConfModel != null) {
                leaveConfModel.showLeaveUi(invitationItem);
            } else {
                WrongThreadReporter.logWarning("acceptNewIncomingCall");
            }
        } else {
            // The invitation is handed to IntegrationActivity before leaving, while the conference
            // activity is still alive, and only then is that activity left and finished.
            IntegrationActivity.handleInvitation(activity, invitationItem);
            ConfLeaveHelper.leaveAndFinish((ConfActivity2) activity);
        }
    }
}
