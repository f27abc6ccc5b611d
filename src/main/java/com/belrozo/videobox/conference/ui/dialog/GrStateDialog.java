/*
 * Shows a dialog for entering or leaving GR, based on GRMgr's in-GR state, or a barred form with
 * OK and message-host buttons when the matching permission is missing. onCreateDialog reads that
 * state and those permissions and records in barredState whether the barred form was built. Its
 * buttons are wired to GRMgr.joinGR, GRMgr.leaveGR or a chat with the node from AudioHelper.
 * dismissIfStateUnchanged re-reads the same state later and compares it against barredState, so it
 * relies on onCreateDialog having set the field first.
 */
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.fragment.ChatDialogLauncher;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.AudioStatusHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class GrStateDialog extends ZMDialogFragment {

    /**
     * false: it means I still have the permission to join GR or leave GR.
     * true: it means I lost the permission to join GR or leave GR.
     */
    private boolean barredState = false;

    /**
     * Compares barredState with the permission for the current location: canLeave inside GR,
     * canJoin otherwise. Example: a dialog built in GR with canLeave false sets barredState to
     * true. A later canLeave of true then makes this return true, while a canLeave that is still
     * false returns false.
     */
    private boolean isStateUnchanged() {
        boolean isInGr = GRMgr.getInstance().isInGR();
        boolean canJoin = false;
        boolean canLeave = false;
        CmmUser me = ConfInstMgr.getMyself();
        // Without the own user, both permissions stay false, which counts as lacking permission.
        if (me != null) {
            canJoin = GRMgr.getInstance().canIJoinViaEntrance();
            canLeave = GRMgr.getInstance().canILeaveViaEntrance();
        }

        if (isInGr) {
            if (barredState == canLeave) {
                return true;
            }
        } else {
            if (barredState == canJoin) {
                return true;
            }
        }
        return false;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            return createEmptyDialog();
        }

        boolean isInGr = GRMgr.getInstance().isInGR();
        boolean canJoin = false;
        boolean canLeave = false;
        CmmUser me = ConfInstMgr.getMyself();
        if (me != null) {
            canJoin = GRMgr.getInstance().canIJoinViaEntrance();
            canLeave = GRMgr.getInstance().canILeaveViaEntrance();
        }

        // The node id is read once here and captured by both message-host buttons below.
        long nodeId = AudioHelper.getNodeIdByType(1);

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context);
        builder.setStyleFlag(true);
        if (isInGr) {
            // leave GR dialog
            barredState = !canLeave;
            if (canLeave) {

                // The leave text embeds the current audio and video states; the audio state is
                // only included while computer audio is connected.
                String strAudioStatus = context.getString(AudioHelper.isAudioUnmuted(4)
                        ? R.string.zm_msg_audio_be_unmuted_267913
                        : R.string.zm_msg_audio_be_muted_267913);
                String strVideoStatus = context.getString(ConfDataHelper.getInstance().isMyVideoStarted()
                        ? R.string.zm_msg_video_be_shown_267913
                        : R.string.zm_msg_video_not_be_shown_267913);
                String txt = context.getString(R.string.zm_gr_leave_gr_txt_267913,
                        strAudioStatus, strVideoStatus);
                // Without computer audio, the text is rebuilt from the video state alone,
                // replacing the version above.
                if (!AudioStatusHelper.isComputerAudioConnected()) {
                    txt = context.getString(R.string.zm_gr_leave_gr_no_audio_txt_267913,
                            strVideoStatus);
                }

                builder.setTitle(txt);
                builder.setPositiveButton(R.string.zm_gr_menu_enter_mainstage_267913, (dialog, which) -> GRMgr.getInstance().leaveGR());
            } else {
                // barred dialog
                builder.setTitle(context.getString(R.string.zm_gr_leave_gr_barred_txt_267913));
                builder.setPositiveButton(R.string.zm_btn_ok, (dialog, which) -> dismiss());
                // A chat opens only when the host activity is a ZMActivity, but the dialog is
                // dismissed in either case.
                builder.setNegativeButton(R.string.zm_gr_message_host_267913, (dialog, which) -> {
                    if (getActivity() instanceof ZMActivity) {
                        ChatDialogLauncher.show((ZMActivity) getActivity(), 0, nodeId);
                    }
                    dismiss();
                });
            }
        } else {
            // join GR dialog
            barredState = !canJoin;
            if (canJoin) {
                // Unlike the leave branch, the join text is a fixed resource with no audio or
                // video state.
                builder.setTitle(R.string.zm_gr_enter_gr_txt_267913);
                builder.setPositiveButton(R.string.zm_gr_menu_enter_backstage_267913,
                        (dialog, which) -> GRMgr.getInstance().joinGR());
            } else {
                // barred dialog
                builder.setTitle(context.getString(R.string.zm_gr_enter_gr_barred_txt_267913));
                builder.setPositiveButton(R.string.zm_btn_ok, (dialog, which) -> dismiss());
                // Same message-host behaviour as the leave branch: open the chat if possible, then
                // always dismiss.
                builder.setNegativeButton(R.string.zm_gr_message_host_267913, (dialog, which) -> {
                    if (getActivity() instanceof ZMActivity) {
                        ChatDialogLauncher.show((ZMActivity) getActivity(), 0, nodeId);
                    }
                    dismiss();
                });
            }
        }
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses only when isStateUnchanged returns true; that method's example shows how
     * barredState is compared.
     */
    public void dismissIfStateUnchanged() {
        if (isStateUnchanged()) {
            dismiss();
        }
    }
}
