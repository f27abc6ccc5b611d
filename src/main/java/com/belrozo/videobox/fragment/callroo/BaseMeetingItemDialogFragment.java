/*
 * onCreate reads the item from the arguments once. onCreateView inflates the subclass layout,
 * wires the two buttons and fills the three text views through bindItem. The edit button passes
 * the current item to onItemAction, and when the edit comes back, onMeetingItemResult swaps the
 * item and redraws. The nested MeetingInfoDialogs is a separate confirmation that joins the item
 * when confirmed.
 */
package com.belrozo.videobox.fragment.callroo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Details of one scheduled meeting (carried under "meetingItem" in the arguments): topic, time and
 * number, with a primary action (start) and an edit action. The subclass gives the layout (with
 * txtTopic, txtTime, txtMeetingNumber, btnPrimary and btnEdit) and what the actions do; an edited
 * item comes back through onMeetingItemResult.
 */
public abstract class BaseMeetingItemDialogFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Null when the arguments had no item; then bindItem leaves the layout's own text in the
     * views.
     */
    @Nullable
    protected ScheduledMeetingItem meetingItem;

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void onPrimaryAction();

    /**
     * From this class isEditClicked is always true, since only the edit button calls it here.
     */
    protected abstract void onItemAction(@Nullable ScheduledMeetingItem item, boolean isEditClicked);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Same key that onMeetingItemResult writes back, so a recreated fragment picks up the
            // edited item.
            meetingItem = (ScheduledMeetingItem) args.getSerializable("meetingItem");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        view.findViewById(R.id.btnPrimary).setOnClickListener(this);
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        bindItem(view);
        return view;
    }

    private void bindItem(@Nullable View view) {
        // getView() is null before onCreateView or after the view is gone; an early result then
        // only updates the fields, and the later onCreateView binds the new item.
        if (view == null || meetingItem == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.txtTopic)).setText(meetingItem.getTopic());
        ((TextView) view.findViewById(R.id.txtTime)).setText(
                DateTimeUtils.formatDateTimeAbbrev(view.getContext(), meetingItem.getStartTime()));
        ((TextView) view.findViewById(R.id.txtMeetingNumber)).setText(
                getString(R.string.zm_lbl_meeting_id, String.valueOf(meetingItem.getMeetingNo())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPrimary) {
            onPrimaryAction();
        } else if (v.getId() == R.id.btnEdit) {
            onItemAction(meetingItem, true);
        }
    }

    /**
     * The edited item replaces the shown one, in the arguments too so it survives recreation.
     */
    public void onMeetingItemResult(@Nullable ScheduledMeetingItem item) {
        // A null result keeps the current item and the arguments unchanged.
        if (item == null) {
            return;
        }
        meetingItem = item;
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable("meetingItem", item);
        }
        bindItem(getView());
    }

    /**
     * Asks before starting (or joining) the scheduled meeting.
     */
    public static class MeetingInfoDialogs extends ZMDialogFragment {
        private static final String TAG = "MeetingInfoDialogs";

        public static void show(@Nullable FragmentManager fm, @Nullable ScheduledMeetingItem item) {
            // Nothing is shown without an item, or when shouldShow refuses for TAG.
            if (item == null || !ZMDialogFragment.shouldShow(fm, TAG, null)) {
                return;
            }
            MeetingInfoDialogs dialog = new MeetingInfoDialogs();
            Bundle args = new Bundle();
            args.putSerializable("meetingItem", item);
            dialog.setArguments(args);
            dialog.showNow(fm, TAG);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Read from the arguments rather than a field, so it is still there when the dialog is
            // recreated; it is captured final for the click listener.
            final ScheduledMeetingItem item = (ScheduledMeetingItem) requireArguments().getSerializable("meetingItem");
            return new ZMAlertDialog.Builder(requireActivity())
                    .setTitle(item == null ? null : item.getTopic())
                    .setMessage(R.string.zm_msg_start_scheduled_meeting)
                    .setPositiveButton(R.string.zm_btn_mm_start_meeting_21854, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentActivity activity = getActivity();
                            // The activity can be gone by the time the button is pressed, and then
                            // nothing is joined.
                            if (activity != null && item != null) {
                                PreMeetingUtils.joinScheduledMeeting(activity, item, false);
                            }
                        }
                    })
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .create();
        }
    }
}
