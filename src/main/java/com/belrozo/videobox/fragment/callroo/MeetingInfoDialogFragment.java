/*
 * Shows one scheduled meeting's details in a dialog, with its layout chosen here and the item and
 * actions handled with the base class. showMeetingInfo packs the item and the autoAddInvitee flag
 * into arguments under the class-name tag. The primary action opens the base class's
 * MeetingInfoDialogs for the same item and records a tracking event, and an item action opens
 * TabletScheduleFragment with the stored item.
 */
package com.belrozo.videobox.fragment.callroo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.scheduledialog.TabletScheduleFragment;
import com.belrozo.videobox.tracking.MeetingTrack;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MeetingInfoDialogFragment extends BaseMeetingItemDialogFragment {

    /**
     * The class name serves as the tag for both this guard and findInstance, so the two see the
     * same fragment; show commits asynchronously, so findInstance may miss the dialog right after
     * this call.
     */
    public static void showMeetingInfo(@NonNull final FragmentManager fm, @NonNull final ScheduledMeetingItem meetingItem, final boolean autoAddInvitee) {
        if (ZMDialogFragment.shouldShow(fm, getFragmentTag(), null)) {
            MeetingInfoDialogFragment dialog = new MeetingInfoDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("meetingItem", meetingItem);
            args.putBoolean("autoAddInvitee", autoAddInvitee);
            dialog.setArguments(args);
            dialog.show(fm, getFragmentTag());
        }
    }

    @NonNull
    public static final String getFragmentTag() {
        return MeetingInfoDialogFragment.class.getName();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            // In dialog mode, the info panel's start and end margins are set to zero before the
            // view goes into the AlertDialog.
            View panelInfo = view.findViewById(R.id.panelInfo);
            if (panelInfo != null) {
                ViewGroup.LayoutParams params = panelInfo.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    marginParams.setMarginStart(0);
                    marginParams.setMarginEnd(0);
                    panelInfo.setLayoutParams(params);
                }
            }

            ((AlertDialog)dialog).setView(view);
        }

        // Touches that no child takes are consumed by the root view, so they go no further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.zm_meeting_info_tablet;
    }

    @Override
    protected void onPrimaryAction() {
        BaseMeetingItemDialogFragment.MeetingInfoDialogs.show(this.getChildFragmentManager(), this.meetingItem);
        MeetingTrack.trackOption88();
    }

    @Nullable
    public static MeetingInfoDialogFragment findInstance(FragmentManager fm) {
        // Returns null when no fragment holds this tag.
        return (MeetingInfoDialogFragment)fm.findFragmentByTag(getFragmentTag());
    }

    @Override
    protected void onItemAction(@Nullable ScheduledMeetingItem item, boolean isEditClicked) {
        if (!this.isAdded()) {
            return;
        }

        // Passes the stored meetingItem rather than the item parameter, and does so only while
        // attached.
        TabletScheduleFragment.show(this.getParentFragmentManager(), this.meetingItem, true);
    }
}
