/*
 * Lists upcoming scheduled meetings in a RecyclerView and keeps the list current by listening to
 * ZMPTIMeetingMgr from view creation until view destruction. loadMeetings pulls the items from
 * UpcomingMeetingUtils into the adapter and shows the empty text when there are none. It runs once
 * when the view is created and again on every onMeetingListLoadDone. A row tap shows
 * MeetingInfoDialogFragment through the child fragment manager. The Schedule and PMI buttons open
 * a child dialog on tablets and a SimpleActivity page with a request code on phones.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.callroo.MeetingInfoDialogFragment;
import com.belrozo.videobox.fragment.schedule.PmiEditFragment;
import com.belrozo.videobox.fragment.schedule.ScheduleMeetingFragment;
import com.belrozo.videobox.fragment.scheduledialog.TabletPmiEditDialog;
import com.belrozo.videobox.fragment.scheduledialog.TabletScheduleFragment;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;
import com.belrozo.videobox.util.UpcomingMeetingUtils;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.adapter.UpcomingMeetingAdapter;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

/**
 * The Meetings tab: the scheduled meetings not over yet, reloaded whenever the engine's meeting
 * list changes. A row opens the meeting's details; Schedule opens the schedule form and Personal
 * meeting ID its settings form, as dialogs on a tablet and as pages on a phone.
 */
public class MeetingsListFragment extends ZMDialogFragment implements View.OnClickListener,
        ZMPTIMeetingMgr.IMeetingStatusListener {
    /**
     * Request codes that onClick passes to the phone pages; the tablet dialogs take none.
     */
    public static final int REQUEST_SCHEDULE = 1001;
    public static final int REQUEST_PMI_EDIT = 1002;

    @Nullable
    private UpcomingMeetingAdapter adapter;
    @Nullable
    private View txtNoMeetings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meetings_list, container, false);
        RecyclerView list = view.findViewById(R.id.listMeetings);
        txtNoMeetings = view.findViewById(R.id.txtNoMeetings);
        adapter = new UpcomingMeetingAdapter(requireContext(), new UpcomingMeetingAdapter.UpcomingMeetingClickListener() {
            @Override
            public void onItemClick(@NonNull View row) {
                // The meeting comes from the row's tag. A null tag, or a fragment no longer added,
                // makes the tap do nothing.
                ScheduledMeetingItem item = (ScheduledMeetingItem) row.getTag();
                if (item != null && isAdded()) {
                    MeetingInfoDialogFragment.showMeetingInfo(getChildFragmentManager(), item, false);
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.btnSchedule).setOnClickListener(this);
        view.findViewById(R.id.btnEditPmi).setOnClickListener(this);
        // Paired with the removal in onDestroyView, so the listener is registered only while the
        // view exists.
        ZMPTIMeetingMgr.getInstance().addIMeetingStatusListener(this);
        // Initial load; later loads are triggered by onMeetingListLoadDone.
        loadMeetings();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZMPTIMeetingMgr.getInstance().removeIMeetingStatusListener(this);
        // Setting these to null makes loadMeetings return early if a list callback still arrives
        // after the view is gone.
        adapter = null;
        txtNoMeetings = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are ignored, because requireContext
        // and the child manager need an attached fragment.
        if (!isAdded()) {
            return;
        }
        // The device type decides between a dialog in this fragment's child manager and a full
        // page started with a request code.
        boolean tablet = DeviceUtils.isTablet(requireContext());
        if (v.getId() == R.id.btnSchedule) {
            if (tablet) {
                TabletScheduleFragment.show(getChildFragmentManager(), null, false);
            } else {
                SimpleActivity.show(this, ScheduleMeetingFragment.class.getName(), new Bundle(), REQUEST_SCHEDULE);
            }
        } else if (v.getId() == R.id.btnEditPmi) {
            if (tablet) {
                TabletPmiEditDialog.show(getChildFragmentManager());
            } else {
                SimpleActivity.show(this, PmiEditFragment.class.getName(), new Bundle(), REQUEST_PMI_EDIT);
            }
        }
    }

    @Override
    public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList meetings) {
        // The list passed in is not read; loadMeetings fetches the upcoming items itself.
        loadMeetings();
    }

    private void loadMeetings() {
        if (adapter == null || txtNoMeetings == null) {
            return;
        }
        List<ScheduledMeetingItem> items = UpcomingMeetingUtils.getUpcomingMeetingItems();
        adapter.setMeetingItems(items);
        // The empty state follows the adapter's count after the items are set, not the size of the
        // raw list.
        txtNoMeetings.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
