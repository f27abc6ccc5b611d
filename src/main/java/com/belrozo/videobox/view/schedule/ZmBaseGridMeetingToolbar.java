/*
 * Base for grid-style meeting toolbars. initViews inflates the layout chosen by the subclass,
 * finds the five buttons, styles them at the big toolbar size, sends their clicks to this view and
 * then runs updateToolbar. The base updateToolbar refreshes a horizontal list of meetings that can
 * be switched to, then calls the superclass update. The list's adapter is created lazily on the
 * first refresh. Picking an entry calls PreMeetingUtils.switchMeeting with the fragment manager
 * the subclass supplies. Subclasses set button state in their own updateToolbar and call this
 * version last. toolbarSize is shared with subclasses so their restyling uses the same size.
 */
package com.belrozo.videobox.view.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.BaseMeetingToolbar;
import com.belrozo.videobox.view.adapter.TransferMeetingAdapter;

import java.util.ArrayList;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.widget.recyclerview.ZMRecyclerView;
import us.zoom.videomeetings.R;

public abstract class ZmBaseGridMeetingToolbar extends BaseMeetingToolbar {
    /**
     * Null when the inflated layout has no transferListView; refreshTransferList then returns at
     * once.
     */
    @Nullable
    private ZMRecyclerView transferList;

    /**
     * Created on the first refresh that has both the list and a context, then reused on later
     * refreshes.
     */
    @Nullable
    private TransferMeetingAdapter transferAdapter;

    /**
     * Pixel size read from zm_toolbar_big_size before any button is styled; subclasses pass it
     * when restyling buttons.
     */
    protected int toolbarSize;

    public ZmBaseGridMeetingToolbar(Context context) {
        this(context, null);
    }

    public ZmBaseGridMeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        // Inflates into this view itself, so the findViewById calls below see the children of the
        // subclass layout.
        View.inflate(context, getLayoutId(), this);

        toolbarSize = getResources().getDimensionPixelSize(R.dimen.zm_toolbar_big_size);

        joinButton = findViewById(R.id.btnJoin);
        applyButtonStyle(joinButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);

        startButton = findViewById(R.id.btnStart);
        applyButtonStyle(startButton, toolbarSize, R.drawable.zm_btn_big_toolbar_orange);

        shareScreenButton = findViewById(R.id.btnShareScreen);
        applyButtonStyle(shareScreenButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);

        scheduleButton = findViewById(R.id.btnSchedule);
        applyButtonStyle(scheduleButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);

        callRoomButton = findViewById(R.id.btnCallRoom);
        applyButtonStyle(callRoomButton, toolbarSize, R.drawable.zm_btn_big_toolbar_blue);

        joinButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        shareScreenButton.setOnClickListener(this);
        callRoomButton.setOnClickListener(this);

        transferList = findViewById(R.id.transferListView);
        // Runs only after every button has been found; subclass overrides dereference the buttons
        // without null checks.
        updateToolbar();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * get the parent view fragment manager
     *
     * @return parent view fragment manager
     */
    @Nullable
    protected abstract FragmentManager getParentFragmentMgr();

    @Override
    public void updateToolbar() {
        // The transfer list is refreshed before the BaseMeetingToolbar update.
        refreshTransferList();
        super.updateToolbar();
    }

    public void refreshTransferList() {
        if (transferList == null) {
            return;
        }
        // Without messenger the list stays hidden, and the adapter is neither created nor given
        // data.
        if (!PreMeetingUtils.isMessengerAvailable()) {
            transferList.setVisibility(View.GONE);
            return;
        }
        transferList.setVisibility(View.VISIBLE);
        initTransferList(getContext());
        // A null result and an empty info list both count as empty and hide the list; the adapter
        // still receives the value, which may be null.
        MeetingInfoProtos.arrTransferMeeting transferData = PTApp.getInstance().getTransferMeeting();
        boolean isEmpty = true;
        if (transferData != null) {
            // Copied into a list only to test whether it is empty.
            ArrayList<?> dataList = new ArrayList<>(transferData.getTransferMeetingInfoList());
            if (!CollectionUtils.isEmpty(dataList)) {
                isEmpty = false;
            }
        }
        transferList.setVisibility((isEmpty) ? View.GONE : View.VISIBLE);
        TransferMeetingAdapter adapter = transferAdapter;
        // Still null here only when initTransferList got a null context.
        if (adapter != null) {
            adapter.setTransferMeeting(transferData);
        }
    }

    private void initTransferList(@Nullable Context context) {
        if (transferList != null && context != null) {
            if (transferAdapter == null) {
                // Accessibility state is read once at creation; later changes do not rebuild the
                // adapter.
                boolean accessible = AccessibilityUtil.isAccessibilityEnabled(context);
                transferAdapter = new TransferMeetingAdapter(accessible, new TransferMeetingAdapter.TransferMeetingActionListener() {
                    @Override
                    public void onSwitchMeeting(@NonNull String meetingID, @NonNull String password) {
                        onTransferAction(meetingID, password);
                    }
                });
                if (accessible) {
                    // With accessibility on, item animation is turned off and stable IDs are
                    // turned on, so refreshed items keep their identity.
                    transferList.setItemAnimator(null);
                    transferAdapter.setHasStableIds(true);
                }
                // Horizontal, not reversed.
                transferList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                transferList.setAdapter(transferAdapter);
            }
        }
    }

    private void onTransferAction(String meetingID, String password) {
        // The manager may be null (no host activity, or a tablet home fragment that is missing or
        // not added) and is passed through as is.
        PreMeetingUtils.switchMeeting(meetingID, password, getParentFragmentMgr());
    }
}
