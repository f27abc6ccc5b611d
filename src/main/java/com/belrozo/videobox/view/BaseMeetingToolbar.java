/*
 * The abstract base of the home screen's meeting button row. It holds the five buttons and calls
 * initViews from its constructor so a subclass can inflate its layout and assign them. It also
 * acts as the buttons' View.OnClickListener. Clicks are routed by view id, so the subclass must
 * give the buttons the R.id values onClick tests and set this toolbar as their listener. Dialogs
 * open in whatever manager getTabletFragmentMgr returns. updateToolbar and applyButtonStyle let
 * the subclass set state and size.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.joinscene.ZMPresentToRoom;
import com.belrozo.videobox.fragment.callroo.CallRooDialogFragment;
import com.belrozo.videobox.fragment.callroo.HostMeetingDialogFragment;
import com.belrozo.videobox.fragment.callroo.JoinConfDialogFragment;
import com.belrozo.videobox.fragment.scheduledialog.TabletScheduleFragment;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.widget.ZMImageTextButton;
import us.zoom.videomeetings.R;

/**
 * The home screen's row of big meeting buttons (join, start, share screen, schedule, call room).
 * The subclass inflates its layout and assigns the buttons in initViews, which runs from the
 * constructor, and sets their state in updateToolbar.
 */
public abstract class BaseMeetingToolbar extends LinearLayout implements View.OnClickListener {
    /**
     * Stay null unless initViews assigns them; applyButtonStyle ignores a null button.
     */
    protected ZMImageTextButton joinButton;
    protected ZMImageTextButton startButton;
    protected ZMImageTextButton shareScreenButton;
    protected ZMImageTextButton scheduleButton;
    protected ZMImageTextButton callRoomButton;

    public BaseMeetingToolbar(Context context) {
        this(context, null);
    }

    public BaseMeetingToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initViews runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so it must not rely on subclass fields being set.
        initViews(context);
    }

    protected abstract void initViews(Context context);

    /**
     * The manager the toolbar's dialogs are shown in.
     */
    @Nullable
    protected abstract FragmentManager getTabletFragmentMgr();

    /**
     * Sets each button's state from the meeting and sign-in state; the subclass does the work.
     */
    public void updateToolbar() {
    }

    /**
     * Gives the button's image a square of the given size on the given background.
     */
    protected void applyButtonStyle(@Nullable ZMImageTextButton button, int size, @DrawableRes int backgroundRes) {
        if (button == null) {
            return;
        }
        View image = button.getImageView();
        // Requires the image to already have layout params, as a child inflated into the button
        // does.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = size;
        params.height = size;
        // Setting the params back makes the view request a new layout with the changed size.
        image.setLayoutParams(params);
        image.setBackgroundResource(backgroundRes);
    }

    /**
     * Join and start lead to their dialogs, or back to the meeting while one is in progress;
     * schedule opens the schedule form and call room its dialog, all in getTabletFragmentMgr();
     * share screen presents to a room.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm = getTabletFragmentMgr();
        int id = v.getId();
        // Both conditions are needed. An active call whose conference process is not running still
        // opens the join or host dialog instead of trying to return to the meeting.
        boolean inMeeting = PTApp.getInstance().hasActiveCall()
                && VideoBoxApplication.getNonNullInstance().isConfProcessRunning();
        if (id == R.id.btnJoin || id == R.id.btnStart) {
            if (inMeeting) {
                Intent intent = new Intent(getContext(), MeetingUIHelper.getConfActivityClass());
                // REORDER_TO_FRONT brings an existing meeting activity forward instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            } else if (id == R.id.btnJoin) {
                JoinConfDialogFragment.showJoinDialog(fm, null, null);
            } else {
                HostMeetingDialogFragment.show(fm);
            }
        } else if (id == R.id.btnSchedule) {
            TabletScheduleFragment.show(fm, null, false);
        } else if (id == R.id.btnCallRoom) {
            CallRooDialogFragment.show(fm, null, null);
        } else if (id == R.id.btnShareScreen) {
            // Share screen ignores inMeeting and the fragment manager and uses only the context.
            new ZMPresentToRoom().startConfrence(getContext());
        }
    }
}
