/*
 * Runs the home screen: a clock and date, a sign-in button, a meeting toolbar, and one list that
 * shows transfer meetings ahead of upcoming scheduled meetings. onCreateView finds the views,
 * registers this fragment and its listener fields with the app's event sources, builds the
 * adapters and applies the orientation layout, and onDestroyView undoes the registrations and
 * clears the handler. Most events lead either to refreshAll, which reloads upcoming meetings,
 * updates the transfer section and restarts the clock only in landscape, or to
 * scheduleTransferUpdate, which defers updateTransferMeetingView through the event task manager.
 * One Handler runs the clock every 30 seconds and refreshes the list shortly after each computed
 * meeting time.
 */
package com.belrozo.videobox.fragment.callroo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dialog.DialogUtils;
import com.belrozo.videobox.fragment.CallMessageDialog;
import com.belrozo.videobox.fragment.ZrPairedMeetingDialog;
import com.belrozo.videobox.fragment.schedule.ScheduleBaseFragment;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;
import com.belrozo.videobox.ptapp.ZmZRMgr;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.util.UpcomingMeetingUtils;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.adapter.TransferMeetingAdapter;
import com.belrozo.videobox.view.adapter.UpcomingMeetingAdapter;
import com.belrozo.videobox.view.schedule.ZmTabletMeetingToolbar;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.DateTimeUtils;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

/**
 * Receives meeting status, conference process and meeting events once onCreateView registers it,
 * and stops receiving them in onDestroyView, so late callbacks still check isAdded before touching
 * views.
 */
public class HomeFragment extends ZMDialogFragment implements ZMPTIMeetingMgr.IMeetingStatusListener, VideoBoxApplication.IConfProcessListener, PTUI.IPTMeetingListener {
    private static final String TAG = "ZmHomeFragment";
    public static final int REFRESH_INTERVAL_MS = 30000;
    @Nullable
    private TextView timerText;
    @Nullable
    private TextView dateText;
    @Nullable
    private View signInButton;
    @Nullable
    private View upcomingMeetingsView;
    @Nullable
    private ZmTabletMeetingToolbar meetingToolbar;
    @Nullable
    private ConstraintLayout rootLayout;
    @Nullable
    private RecyclerView transferListView;
    @Nullable
    private UpcomingMeetingAdapter upcomingAdapter;
    @Nullable
    private TransferMeetingAdapter transferAdapter;
    @Nullable
    private TextView noUpcomingText;
    /**
     * Carries both the clock task and the refresh alarms; onPause removes those two tasks, and
     * onDestroyView drops every pending message.
     */
    @NonNull
    private Handler handler;
    /**
     * Set from the device in onCreateView and again on each configuration change; it decides the
     * layout split and whether the clock runs.
     */
    private boolean isLandscape;
    @NonNull
    private PTUI.IPTUIListener ptuiListener;
    @NonNull
    private Runnable refreshTask;
    @NonNull
    private Runnable clockTask;
    @NonNull
    private ZoomMessengerUI.IZoomMessengerUIListener messengerListener;

    /**
     * Only builds the listener and task objects; nothing is registered or posted until
     * onCreateView and refreshAll run.
     */
    public HomeFragment() {
        this.handler = new Handler();
        this.isLandscape = false;
        this.ptuiListener = new PTUI.SimplePTUIListener() {
            @Override
            public void onPTAppEvent(int type, long result) {
                // Type 22 is handled only while no call is active; a sign-in to start opens sign-in.
                if (type == 22 && !PTApp.getInstance().hasActiveCall()) {
                    HomeFragment.this.scheduleTransferUpdate();
                } else if (type == PTUI.PT_EVENT_START_LOGIN) {
                    startActivity(new Intent(requireContext(), LoginActivity.class));
                }
            }
        };
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                HomeFragment.this.refreshAll();
            }
        };
        this.clockTask = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // When the text views are missing, the tick is skipped but the task still reposts
                // itself, so the 30-second loop continues until removeCallbacks stops it.
                if (HomeFragment.this.timerText == null || HomeFragment.this.dateText == null) {
                    HomeFragment.this.handler.postDelayed(HomeFragment.this.clockTask, 30000L);
                    return;
                }
                // Time and date come from the same timestamp, so the two fields always agree with
                // each other.
                HomeFragment.this.timerText.setText(DateTimeUtils.formatTime12h(time));
                HomeFragment.this.dateText.setText(DateTimeUtils.formatDateTimeWithZone(HomeFragment.this.getContext(), time));
                HomeFragment.this.handler.postDelayed(HomeFragment.this.clockTask, 30000L);
            }
        };
        // Both device-list notifications lead to the same deferred transfer update.
        this.messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
            @Override
            public void Notify_MyDeviceListInfoReady() {
                HomeFragment.this.scheduleTransferUpdate();
            }

            @Override
            public void Notify_MyDeviceListPresenceChange() {
                HomeFragment.this.scheduleTransferUpdate();
            }
        };
    }

    /**
     * In landscape the upcoming panel shows and the toolbar's END is tied to the START of the
     * middle guideline at half width; in portrait the panel is gone and the toolbar's END goes to
     * the root's END with a margin of 20 at full width.
     */
    private void applyToolbarLayout(boolean isLandscape) {
        // Returns before the views exist, so a configuration change that arrives before
        // onCreateView only updates the flag.
        if (this.upcomingMeetingsView == null || this.rootLayout == null) {
            return;
        }
        this.upcomingMeetingsView.setVisibility(isLandscape ? View.VISIBLE : View.GONE)
        ;
        ConstraintSet constraint = new ConstraintSet();
        // Cloning copies the root's current constraints, so applying the set changes only the
        // toolbar's end and width.
        constraint.clone(this.rootLayout);
        if (isLandscape) {
            constraint.connect(R.id.meetingTools, 7, R.id.guidlineMiddle, 6);
            constraint.constrainPercentWidth(R.id.meetingTools, 0.5f);
        } else {
            constraint.connect(R.id.meetingTools, 7, R.id.constraintLayout, 7, 20);
            constraint.constrainPercentWidth(R.id.meetingTools, 1.0f);
        }
        constraint.applyTo(this.rootLayout);
        // Refreshes afterwards so the clock starts or stops to match the new orientation.
        this.refreshAll();
    }

    /**
     * Lets ScheduleFragmentRouter update the states of the adapter's current items and redraws the
     * whole list only when it reports a change; the flag is passed through, false from
     * loadUpcomingMeetings and true from meeting event 36.
     */
    private void refreshUpcomingAdapter(boolean refresh) {
        if (this.upcomingAdapter == null) {
            return;
        }
        List<ScheduledMeetingItem> list = this.upcomingAdapter.getMeetingItems();
        if (list == null) {
            return;
        }
        if (ScheduleFragmentRouter.updateMeetingStates(list, refresh)) {
            this.upcomingAdapter.notifyDataSetChanged();
        }
    }

    private void hideWaitingDialog() {
        // Stops here once the fragment is detached, because the child fragment manager needs a
        // host.
        if (!this.isAdded()) {
            return;
        }
        PreMeetingUtils.showWaitingIfInCall(this.getChildFragmentManager());
    }

    /**
     * Updates the toolbar and the sign-in button on every device, then on larger screens treats
     * the combined list as empty only when both the upcoming items and the transfer meetings are
     * empty or missing.
     */
    private void updateTransferMeetingView() {
        this.hideWaitingDialog();
        if (this.meetingToolbar != null) {
            this.meetingToolbar.updateToolbar();
        }
        if (this.signInButton != null) {
            // A signed-out user is offered sign-in; Join needs none.
            this.signInButton.setVisibility(PTApp.getInstance().isWebSignedOn() ? View.GONE : View.VISIBLE);
        }
        Context context = this.getContext();
        // Small screens stop here, so the list and its empty text keep whatever
        // loadUpcomingMeetings set.
        if (context == null || DeviceUtils.isSmallScreen(context) || this.transferListView == null || this.noUpcomingText == null) {
            return;
        }
        MeetingInfoProtos.arrTransferMeeting transferMeeting = PTApp.getInstance().getTransferMeeting();
        boolean isEmpty = true;
        if (this.upcomingAdapter != null) {
            // Example: no upcoming items and two transfer meetings give isEmpty false, so the list
            // shows and the empty text hides.
            isEmpty = isEmpty && CollectionUtils.isEmpty((Collection) this.upcomingAdapter.getMeetingItems());
        }
        if (transferMeeting != null) {
            // When there is no transfer meeting object, the upcoming side alone decides isEmpty.
            isEmpty = isEmpty && CollectionUtils.isEmpty((Collection) new ArrayList(transferMeeting.getTransferMeetingInfoList()));
        }
        this.transferListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.noUpcomingText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (this.transferAdapter != null) {
            // The adapter receives the transfer meeting object even when it is null.
            this.transferAdapter.setTransferMeeting(transferMeeting);
        }
    }


    /**
     * Loads the upcoming items, sets visibility from them, hands them to the adapter and updates
     * their states; when the adapter then has items, it schedules refreshes at the delays computed
     * from those items.
     */
    private void loadUpcomingMeetings() {
        if (this.transferListView == null || this.noUpcomingText == null || this.upcomingAdapter == null) {
            return;
        }
        List<ScheduledMeetingItem> items = UpcomingMeetingUtils.getUpcomingMeetingItems();
        // A null result leaves the previous items and visibility in place, while an empty list
        // hides the list and shows the empty text.
        if (items == null) {
            return;
        }
        // Visibility here reflects only the upcoming items; updateTransferMeetingView, which
        // refreshAll calls next, widens the check to transfer meetings.
        boolean isEmpty = CollectionUtils.isEmpty((Collection<?>)items);
        this.transferListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.noUpcomingText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        this.upcomingAdapter.setMeetingItems(items);
        this.refreshUpcomingAdapter(false);
        // With zero items no new alarms are set, and any alarms already pending stay posted.
        if (this.upcomingAdapter.getItemCount() > 0) {
            List<Long> delays = UpcomingMeetingUtils.getRefreshDelays(items);
            this.scheduleRefreshAlarms(delays);
        }
    }

    /**
     * The upcoming list is loaded before the transfer view so that its empty check sees the new
     * items; the clock is removed before it is posted, so repeated refreshes never stack clock
     * loops.
     */
    private void refreshAll() {
        loadUpcomingMeetings();
        updateTransferMeetingView();
        this.handler.removeCallbacks(this.clockTask);
        if (this.isLandscape) {
            this.handler.post(this.clockTask);
        }
    }

    /**
     * Ignored when detached; otherwise the work is deferred to the event task manager, and the
     * task acts only when its EventData is a HomeFragment.
     */
    private void scheduleTransferUpdate() {
        if (!this.isAdded()) {
            return;
        }
        this.hideWaitingDialog();
        this.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkTrandferMeeting") {
            @Override
            public void run(@NonNull EventData eventData) {
                if (eventData instanceof HomeFragment) {
                    ((HomeFragment)eventData).updateTransferMeetingView();
                }
            }
        });
    }

    /**
     * Both the start and the stop of the conference process lead to a deferred transfer update.
     */
    @Override
    public void onConfProcessStarted() {
        this.scheduleTransferUpdate();
    }

    @Override
    public void onConfProcessStopped() {
        this.scheduleTransferUpdate();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE, so any other orientation counts as
        // portrait.
        this.isLandscape = (newConfig.orientation == 2);
        this.applyToolbarLayout(this.isLandscape);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root-level layout_ attributes are not applied here;
        // the fragment manager attaches the view later.
        View view = inflater.inflate(R.layout.zm_fragment_home, null);
        this.rootLayout = (ConstraintLayout)view.findViewById(R.id.constraintLayout);
        this.meetingToolbar = (ZmTabletMeetingToolbar)view.findViewById(R.id.meetingTools);
        this.upcomingMeetingsView = view.findViewById(R.id.upCommingMeetings);
        this.transferListView = (RecyclerView)view.findViewById(R.id.transferAndUpComingListView);
        this.noUpcomingText = (TextView)view.findViewById(R.id.txtNoUpcoming);
        this.timerText = (TextView)view.findViewById(R.id.txtTimer);
        this.dateText = (TextView)view.findViewById(R.id.txtDate);
        this.signInButton = view.findViewById(R.id.btnSignIn);
        // Tapping sign-in opens LoginActivity, the same screen the start-login event opens.
        this.signInButton.setOnClickListener(v -> startActivity(new Intent(v.getContext(), LoginActivity.class)));
        Context context = this.getContext();
        if (context != null) {
            // The first orientation comes from ClickUtil, because no configuration change has been
            // delivered yet.
            this.isLandscape = ClickUtil.isLandscapeMode(context);
        }
        // Each of these five registrations has a matching removal in onDestroyView.
        ZoomMessengerUI.getInstance().addListener(this.messengerListener);
        VideoBoxApplication.getNonNullInstance().addConfProcessListener(this);
        ZMPTIMeetingMgr.getInstance().addIMeetingStatusListener(this);
        PTUI.getInstance().addPTMeetingListener(this);
        PTUI.getInstance().addPTUIListener(this.ptuiListener);
        // The adapters must exist before applyToolbarLayout, whose refreshAll fills them.
        this.setupAdapters(this.requireContext());
        this.applyToolbarLayout(this.isLandscape);
        if (this.meetingToolbar != null) {
            this.meetingToolbar.setHomeFragment(this);
        }
        // The toolbar's schedule form, shown in this fragment's child manager, posts a newly
        // scheduled meeting here.
        this.getChildFragmentManager().setFragmentResultListener(ScheduleBaseFragment.RESULT_KEY_SCHEDULED, this,
                (key, result) -> this.notifyScheduleSuccess((ScheduledMeetingItem) result.getSerializable("meetingItem")));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZoomMessengerUI.getInstance().removeListener(this.messengerListener);
        VideoBoxApplication.getNonNullInstance().removeConfProcessListener(this);
        ZMPTIMeetingMgr.getInstance().removeIMeetingStatusListener(this);
        // A null token removes every pending clock tick and refresh alarm, so none of them runs
        // after the view is destroyed.
        this.handler.removeCallbacksAndMessages(null);
        PTUI.getInstance().removePTMeetingListener(this);
        PTUI.getInstance().removePTUIListener(this.ptuiListener);
    }

    /**
     * A finished meeting-list load reloads everything.
     */
    @Override
    public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList meetings) {
        this.refreshAll();
    }

    @Override
    public void onPTMeetingEvent(int event, long params) {
        // Event 37 leads to the transfer timeout dialog and event 36 to an in-place state refresh
        // of the upcoming items; both are deferred and dropped while detached, and other events
        // are ignored.
        if (event == 37) {
            if (!this.isAdded()) {
                return;
            }
            getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkTrandferMeeting") {
                @Override
                public void run(@NonNull EventData eventData) {
                    if (eventData instanceof HomeFragment) {
                        ((HomeFragment)eventData).showTransferTimeoutDialog();
                    }
                }
            });
        } else if (event == 36) {
            if (!this.isAdded()) {
                return;
            }
            getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("sinkOnZoomUpComingMeeting") {
                @Override
                public void run(@NonNull EventData eventData) {
                    if (eventData instanceof HomeFragment) {
                        ((HomeFragment)eventData).refreshUpcomingAdapter(true);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both timed tasks stop while paused; onResume's refreshAll reschedules the alarms and, in
        // landscape, the clock.
        this.handler.removeCallbacks(this.refreshTask);
        this.handler.removeCallbacks(this.clockTask);
    }


    @Override
    public void onResume() {
        super.onResume();
        this.refreshAll();
    }

    // Schedules a refresh two seconds after each of the given delays.
    private void scheduleRefreshAlarms(List<Long> timeList) {
        // Earlier alarms are cleared first, so a new list replaces the old alarms instead of
        // adding to them; for example, delays of 60000 and 300000 ms give refreshes at 62 s and
        // 302 s.
        this.handler.removeCallbacks(this.refreshTask);
        if (!CollectionUtils.isEmpty(timeList)) {
            Iterator<Long> iterator = timeList.iterator();
            while (iterator.hasNext()) {
                Long time = iterator.next();
                if (time != null) {
                    this.handler.postDelayed(this.refreshTask, time + 2000L);
                }
            }
        }
    }

    /**
     * Entry point for the child schedule form's result; while attached, it defers showing
     * MeetingInfoDialogFragment in the parent fragment manager with autoAddInvitee set to true.
     */
    public void notifyScheduleSuccess(ScheduledMeetingItem item) {
        if (!this.isAdded()) {
            return;
        }

        this.getNonNullEventTaskManagerOrThrowException().postTask(new EventTask("onScheduleSuccess") {
            @Override
            public void run(@NonNull EventData eventData) {
                if (eventData instanceof HomeFragment) {
                    MeetingInfoDialogFragment.showMeetingInfo(((HomeFragment)eventData).getParentFragmentManager(), item, true);
                }
            }
        });
    }

    /**
     * Transfer meetings come first and upcoming meetings after them, in one ConcatAdapter behind a
     * LinearLayoutManager; nothing is built when the list view is missing.
     */
    private void setupAdapters(@NonNull Context context) {
        if (this.transferListView == null) {
            return;
        }

        this.upcomingAdapter = new UpcomingMeetingAdapter(context, new UpcomingMeetingAdapter.UpcomingMeetingClickListener() {
            @Override
            public void onItemClick(@NonNull View view) {
                // The clicked row's tag carries its ScheduledMeetingItem; a row without a tag does
                // nothing.
                ScheduledMeetingItem item = (ScheduledMeetingItem)view.getTag();
                if (item != null) {
                    HomeFragment.this.showMeetingActionDialog(item);
                }
            }
        });
        boolean enable = AccessibilityUtil.isAccessibilityEnabled(this.getContext());
        this.transferAdapter = new TransferMeetingAdapter(enable, new TransferMeetingAdapter.TransferMeetingActionListener() {
            @Override
            public void onSwitchMeeting(@NonNull String meetingNo, @NonNull String meetingPwd) {
                if (!HomeFragment.this.isAdded()) {
                    return;
                }
                // Switching runs only while attached, since it uses the child fragment manager.
                PreMeetingUtils.switchMeeting(meetingNo, meetingPwd, HomeFragment.this.getChildFragmentManager());
            }
        });
        // When accessibility is on, item animations are turned off and the transfer adapter uses
        // stable ids.
        if (enable) {
            this.transferListView.setItemAnimator(null);
            this.transferAdapter.setHasStableIds(true);
        }
        this.transferListView.setLayoutManager(new LinearLayoutManager(context));
        this.transferListView.setAdapter(new ConcatAdapter(new RecyclerView.Adapter[]{this.transferAdapter, this.upcomingAdapter}));
    }

    private void showMeetingActionDialog(@NonNull final ScheduledMeetingItem item) {
        // After confirmation, a setup with paired ZR info gets ZrPairedMeetingDialog for the item;
        // otherwise the item is joined directly.
        DialogUtils.showConfirmIfNeeded(this.requireContext(), new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                ZMActivity context = (ZMActivity)HomeFragment.this.getContext();
                if (context == null) {
                    return;
                }
                if (ZmZRMgr.getInstance().hasPairedZRInfo()) {
                    ZrPairedMeetingDialog.show(context.getSupportFragmentManager(), item);
                } else {
                    HomeFragment.startMeetingItem(context, item);
                }
            }
        });
    }

    private void showTransferTimeoutDialog() {
        if (!this.isAdded()) {
            return;
        }

        // The waiting dialog is dismissed by its tag before the timeout message appears, and
        // showNow adds that message immediately.
        DialogUtils.dismissDialog(this.getChildFragmentManager(), "join_onzoom_waiting_dialog");
        String message = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_transfer_meeting_timeout_msg_273688);
        String title = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_transfer_meeting_timeout_title_273688);
        CallMessageDialog.newInstance(message, title).showNow(this.getChildFragmentManager(), CallMessageDialog.class.getName());
    }

    private static void startMeetingItem(@NonNull ZMActivity activity, @NonNull ScheduledMeetingItem meetingItem) {
        PreMeetingUtils.joinScheduledMeeting(activity, meetingItem, false);
    }
}
