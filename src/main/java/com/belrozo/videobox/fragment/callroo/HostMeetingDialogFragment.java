/*
 * Starts a new hosted meeting from a dialog, where the base class supplies two option switches and
 * submitMeetingOptions turns their states into either a ZR paired dialog or a direct group call.
 * The dialog comes from DialogFactory and does not close on an outside touch. When the base class
 * reports a scheduled meeting, its info dialog is shown through a task posted to the activity's
 * event task manager.
 */
package com.belrozo.videobox.fragment.callroo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.ZrPairedMeetingDialog;
import com.belrozo.videobox.ptapp.ZmZRMgr;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.videomeetings.R;

public class HostMeetingDialogFragment extends BaseMeetingDialogFragment {
    private static final String TAG = "ZmHostMeetingDialogFragment_v2";

    /**
     * Shows only when ZMDialogFragment.shouldShow allows it for this tag, and showNow commits the
     * transaction immediately instead of later.
     */
    public static void show(@Nullable final FragmentManager fm) {
        if (ZMDialogFragment.shouldShow(fm, "ZmHostMeetingDialogFragment_v2", null)) {
            HostMeetingDialogFragment dialog = new HostMeetingDialogFragment();
            dialog.showNow(fm, "ZmHostMeetingDialogFragment_v2");
        }
    }

    @Override
    protected void notifyScheduleSuccess(final ScheduledMeetingItem item) {
        ZMActivity activity = (ZMActivity)this.getActivity();
        // Without an activity or an item, the notification is dropped.
        if (activity == null || item == null) {
            return;
        }
        activity.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("onScheduleSuccess") {
            @Override
            public void run(@NonNull EventData eventData) {
                // The fragment manager is looked up when the task runs, not when it is posted; if
                // none is found, nothing is shown.
                FragmentManager fragmentManager = HostMeetingDialogFragment.this.getFragmentManagerByType(2);
                if (fragmentManager != null) {
                    MeetingInfoDialogFragment.showMeetingInfo(fragmentManager, item, true);
                }
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(this.requireContext(), 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds a small bottom padding on every path, then places the fragment's own view in the
        // AlertDialog only when it is shown as a dialog.
        int bottom = VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        view.setPadding(0, 0, 0, bottom);
        Dialog dialog = this.getDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }
    }

    @Override
    protected void submitMeetingOptions() {
        // Both switches and a host activity are needed; without any of them the submit does
        // nothing.
        if (this.firstOption != null && this.secondOption != null) {
            FragmentActivity activity = ZmViewUtil.findHostActivity(this.firstOption);
            if (activity == null) {
                return;
            }

            boolean isCheck1 = this.firstOption.isChecked();
            boolean isCheck2 = this.secondOption.isChecked();
            // The second option counts only when it is checked and not restricted; for example,
            // checked but restricted gives false.
            isCheck2 = isCheck2 && !ScheduleFragmentRouter.isOptionRestricted(null);
            if (ZmZRMgr.getInstance().hasPairedZRInfo()) {
                ZrPairedMeetingDialog.show(activity.getSupportFragmentManager(), isCheck1, isCheck2);
            } else {
                PreMeetingUtils.startGroupCall(activity, isCheck1, isCheck2);
            }
        }
    }
}
