/*
 * Ties one screen part's leave button to the shared LeaveContainerManager and to the leave tip.
 * bindToView stores the root view, priority, name and tip layer and registers the part, setActive
 * moves it to the front or re-adds it, and reset hides its tip and unregisters it. Every action
 * goes through the ZMActivity found from the root view, so an unbound part or one not hosted in a
 * ZMActivity does nothing. performLeave hands the part to MeetingUIHelper, which may call back
 * show() with a panel to open the tip at this part's btnLeave.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.state.LeaveMsgInfo;
import us.zoom.androidlib.utils.ClickUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingPanel;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The leave button of one screen part (toolbar, state panel, driving mode) and the leave tip it
 * opens. Every part registers with LeaveContainerManager; while active, the part with the highest
 * priority is the current one, and the leave commands of the meeting go to it.
 */
public class ZmLeaveContainer {

    /** Higher priority first: state panels cover the toolbar, driving mode sits between. */
    public enum Priority {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * The only link to the screen: the activity, the leave button and coordinate conversion all
     * come from it, and reset() clears it.
     */
    @Nullable
    private ViewGroup root;
    @Nullable
    private LeaveMeetingType leaveType;
    @NonNull
    private Priority priority = Priority.LOW;
    @NonNull
    private String name = "";
    /**
     * Passed unchanged to LeaveMeetingTip; -1 is the value the four-argument bindToView uses.
     */
    private int tipLayerId = -1;
    private boolean active;

    public void bindToView(@NonNull ViewGroup root, @Nullable LeaveMeetingType leaveType,
            @NonNull Priority priority, @NonNull String name) {
        bindToView(root, leaveType, priority, name, -1);
    }

    /** tipLayerId is the view the leave tip is laid out in, -1 for the screen's default. */
    public void bindToView(@NonNull ViewGroup root, @Nullable LeaveMeetingType leaveType,
            @NonNull Priority priority, @NonNull String name, int tipLayerId) {
        this.root = root;
        this.leaveType = leaveType;
        this.priority = priority;
        this.name = name;
        this.tipLayerId = tipLayerId;
        // Registers on every bind, so binding again hands the part to the manager once more.
        LeaveContainerManager.getInstance().addContainer(this);
    }

    /** An active part takes the front among parts of its priority. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            LeaveContainerManager.getInstance().moveContainerToFront(this);
        } else {
            // Deactivating does not unregister: the part is handed to addContainer again, and only
            // reset() removes it.
            LeaveContainerManager.getInstance().addContainer(this);
        }
    }

    public boolean isActive() {
        return active;
    }

    @NonNull
    public Priority getType() {
        return priority;
    }

    /** Unregisters the part and closes a leave tip it opened. */
    public void reset() {
        // Checked before removal because isShowing() requires this part to be the manager's
        // current one.
        if (isShowing()) {
            hideLeaveMeeting();
        }
        LeaveContainerManager.getInstance().removeContainer(this);
        active = false;
        // Cleared last, because hideLeaveMeeting() needs the root to find the activity.
        root = null;
    }

    @Nullable
    private ZMActivity getActivity() {
        // Null when unbound or when the host is not a ZMActivity; every public action then returns
        // early.
        FragmentActivity activity = root == null ? null : ClickUtil.getFragmentActivity(root);
        return activity instanceof ZMActivity ? (ZMActivity) activity : null;
    }

    /** The leave button was pressed: the meeting's rules pick the leave panel (or leave at once). */
    public void performLeave() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MeetingUIHelper.onLeaveClicked(activity, this);
    }

    /** Opens the leave tip with the panel, at this part's leave button. */
    public void show(@NonNull LeaveMeetingPanel<?> panel) {
        ZMActivity activity = getActivity();
        if (activity == null || root == null) {
            return;
        }
        // The anchor is looked up on each show, so the button's current position is used; it may
        // be null if the root has no btnLeave.
        View anchor = root.findViewById(R.id.btnLeave);
        LeaveMeetingTip.showTipAt(activity, panel, anchor, name, tipLayerId);
    }

    public void hideLeaveMeeting() {
        ZMActivity activity = getActivity();
        if (activity != null) {
            // Closes any leave tip in the activity, whichever part opened it.
            LeaveMeetingTip.dismiss(activity.getSupportFragmentManager());
        }
    }

    /** The leave tip is needed again for the call that is waiting: the meeting model reopens it. */
    public void handleLeaveMsg(@NonNull LeaveMsgInfo msgInfo) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LeaveConfModel model = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, LeaveConfModel.class.getName());
        if (model != null) {
            // Only the waiting invitation item is passed on; the rest of the message is not used
            // here.
            model.showLeaveUi(msgInfo.getInvitationItem());
        }
    }

    /** True while a leave tip is open on this part's screen and this part is the current one. */
    public boolean isShowing() {
        ZMActivity activity = getActivity();
        // All three must hold, so another part's open tip reports false here.
        return activity != null && LeaveContainerManager.getInstance().getCurrentContainer() == this
                && LeaveMeetingTip.isShown(activity.getSupportFragmentManager());
    }

    /** True when the point (in root coordinates) lies on the open leave tip or the leave button. */
    public boolean isInLeaveView(float x, float y) {
        ZMActivity activity = getActivity();
        if (activity == null || root == null) {
            return false;
        }
        int[] rootPos = new int[2];
        root.getLocationOnScreen(rootPos);
        // Root-relative to screen coordinates: with the root at screen (100, 200), the point
        // (10.7, 5) becomes (110, 205), as the cast drops the fraction.
        int screenX = (int) x + rootPos[0];
        int screenY = (int) y + rootPos[1];
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment tip = fm.findFragmentByTag(LeaveMeetingTip.TAG);
        // The open tip is tested before the button, and either one counts.
        if (tip != null && contains(tip.getView(), screenX, screenY)) {
            return true;
        }
        return contains(root.findViewById(R.id.btnLeave), screenX, screenY);
    }

    private static boolean contains(@Nullable View view, int screenX, int screenY) {
        // Hidden or missing views never contain the point.
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        Rect rect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
        // Rect.contains excludes the right and bottom edges: a 40x20 view at (50, 60) holds (89,
        // 79) but not (90, 70).
        return rect.contains(screenX, screenY);
    }
}
