/*
 * Shows an incoming call invitation as an alert with accept and decline buttons; the invitation is
 * read from a serialized InvitationItem in the fragment arguments. Accept hands the parsed item to
 * the subclass through onAccept. Decline cancels the dialog, and every cancel, including one from
 * the back key, reports the invitation through IntegrationActivity.onInvitationCanceled. The
 * invitation field is set in onCreateDialog and read later by onCancel and by the accept button.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class InvitationDialog extends ZMDialogFragment {

    /**
     * Argument key under which the invitation's serialized bytes are expected.
     */
    private static final String ARG_INVITATION = "invitation";

    @Nullable
    protected PTAppProtos.InvitationItem invitation;

    public InvitationDialog() {
        setCancelable(true);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // invitation stays null when the arguments were missing or parsing failed, and in that
        // case nothing is reported.
        if (invitation != null) {
            openInvitation(invitation);
        }
    }

    /**
     * Called from the positive button with the invitation parsed in onCreateDialog; subclasses
     * decide what accepting does.
     */
    protected abstract void onAccept(PTAppProtos.InvitationItem invitation);

    private void openInvitation(PTAppProtos.InvitationItem invitation) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the cancel report is skipped.
        if (activity == null) {
            return;
        }
        IntegrationActivity.onInvitationCanceled(activity.getApplicationContext(), invitation);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }

        try {
            // Any exception from parsing is swallowed and leaves invitation unset, so the null
            // check below falls back to a bare alert.
            invitation = PTAppProtos.InvitationItem.parseFrom(args.getByteArray(ARG_INVITATION));
        } catch (Exception e) {
        }

        if (invitation == null) {
            return new ZMAlertDialog.Builder(getActivity()).create();
        }

        String content;
        // The one-to-one text is used unless both group id and group name are non-empty. Only then
        // do the group name and member count fill the group message.
        if (TextUtils.isEmpty(invitation.getGroupID()) || TextUtils.isEmpty(invitation.getGroupName())) {
            content = getResources().getString(R.string.zm_msg_calling_new_11_54639);
        } else {
            content = getResources().getString(R.string.zm_msg_calling_new_group_54639,
                    invitation.getGroupName(), invitation.getGroupmembercount());
        }

        return new ZMAlertDialog.Builder(getActivity()).setTitle(invitation.getFromUserScreenName()).setMessage(content)
                .setNegativeButton(R.string.zm_btn_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // Decline goes through cancel, so onCancel sends the same report as
                        // backing out of the dialog.
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.zm_btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAccept(invitation);
                    }
                }).create();
    }
}
