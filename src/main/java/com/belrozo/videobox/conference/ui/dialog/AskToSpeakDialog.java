package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;


import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Reminder shown to a muted user who is asked to speak; subclasses define what unmuting does.
 */
public abstract class AskToSpeakDialog extends ZMDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setTitle(R.string.zm_alert_remind_ask_speak_title_267230);
        builder.setMessage(R.string.zm_alert_remind_ask_speak_content_267230);
        builder.setPositiveButton(R.string.zm_btn_unmute,
                (dialogInterface, i) -> {
                    onUnmuteRequested();
                });
        builder.setNegativeButton(R.string.zm_btn_stay_muted_15294,
                (dialogInterface, i) -> onStayMutedClicked());
        // Only view-only meetings may replace the default message. If the current user or the conf
        // context is missing, the default message is kept.
        if (ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyMeeting()) {
            CmmUser myself = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
            if (myself == null) {
                return builder.create();
            }
            IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
            if (context == null) {
                return builder.create();
            }

            ConfAppProtos.CmmAudioStatus audioStatus = AudioHelper.getAudioStatus(0);
            if (audioStatus != null) {
                long type = audioStatus.getAudiotype();
                // For this audio type the message is rebuilt from two optional parts.
                if (type == 2) {
                    String part1 = getString(R.string.zm_alert_remind_ask_speak_content_1_267230);
                    String part2 = getString(R.string.zm_alert_remind_ask_speak_content_2_267230,
                            myself.getAttendeeID());
                    // part1 needs VoIP support. part2 carries the user's attendee ID and needs at
                    // least one view-only telephony user and telephony support.
                    boolean part1Exist = !context.notSupportVoIP();
                    boolean part2Exist = ConfInstMgr.getInstance().getDefaultConfInst().getViewOnlyTelephonyUserCount() > 0
                            && !context.notSupportTelephony();
                    StringBuilder sb = new StringBuilder();
                    // When both parts apply they are separated by a blank line. If neither
                    // applies, the message becomes an empty string instead of the default text.
                    if (part1Exist && part2Exist) {
                        sb.append(part1);
                        sb.append("\n\n");
                        sb.append(part2);
                    } else if (part1Exist) {
                        sb.append(part1);
                    } else if (part2Exist) {
                        sb.append(part2);
                    }
                    builder.setMessage(sb.toString());
                }
            }
        }

        return builder.create();
    }

    protected abstract void onUnmuteRequested();

    private void onStayMutedClicked() {
    }
}
