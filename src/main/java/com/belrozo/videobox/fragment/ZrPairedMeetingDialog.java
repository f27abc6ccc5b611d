/*
 * Two static show entries put either a scheduled meeting item or the instant-meeting video and
 * personal-ID flags into the arguments. A shared private show then builds the dialog under one
 * tag. The confirm button calls startHere, which reads those arguments back and picks the path by
 * whether a meeting item is present. Cancel only closes the dialog and starts nothing.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asked when this device is paired with a meeting room: the meeting (a scheduled one, or an
 * instant one with the video and personal-ID choices) starts on this device only on confirm.
 */
public class ZrPairedMeetingDialog extends ZMDialogFragment {
    private static final String TAG = "ZrPairedMeetingDialog";
    private static final String ARG_ITEM = "meetingItem";
    private static final String ARG_VIDEO_ON = "videoOn";
    private static final String ARG_USE_PMI = "usePMI";

    /**
     * Scheduled path: only the item is stored, so startHere joins that meeting.
     */
    public static void show(@Nullable FragmentManager fm, @NonNull ScheduledMeetingItem item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        show(fm, args);
    }

    /**
     * Instant path: no item is stored, and that absence is what makes startHere start a group call
     * with these flags.
     */
    public static void show(@Nullable FragmentManager fm, boolean videoOn, boolean usePMI) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_VIDEO_ON, videoOn);
        args.putBoolean(ARG_USE_PMI, usePMI);
        show(fm, args);
    }

    /**
     * The dialog is added only when ZMDialogFragment.shouldShow allows it for TAG; showNow commits
     * synchronously instead of through a later transaction.
     */
    private static void show(@Nullable FragmentManager fm, @NonNull Bundle args) {
        if (ZMDialogFragment.shouldShow(fm, TAG, null)) {
            ZrPairedMeetingDialog dialog = new ZrPairedMeetingDialog();
            dialog.setArguments(args);
            dialog.showNow(fm, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_zr_paired)
                .setMessage(R.string.zm_msg_zr_paired)
                .setPositiveButton(R.string.zm_btn_start_here, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startHere();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }

    private void startHere() {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // The button can fire after the fragment has lost its activity or arguments; in that case
        // nothing starts.
        if (activity == null || args == null) {
            return;
        }
        ScheduledMeetingItem item = (ScheduledMeetingItem) args.getSerializable(ARG_ITEM);
        // A present item always wins over the flags; in a bundle without an item, a missing flag
        // reads as false.
        if (item != null) {
            PreMeetingUtils.joinScheduledMeeting(activity, item, false);
        } else {
            PreMeetingUtils.startGroupCall(activity, args.getBoolean(ARG_VIDEO_ON), args.getBoolean(ARG_USE_PMI));
        }
    }
}
