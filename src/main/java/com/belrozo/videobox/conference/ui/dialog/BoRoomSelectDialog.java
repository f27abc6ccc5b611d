/*
 * A breakout-room selection dialog that keeps itself in step with conference events while it is in
 * the foreground. On resume it registers observers for host or breakout control changes, co-host
 * assignment and moderator changes, and each of these dismisses the dialog when needDismiss
 * agrees. It also observes room title and room list changes, which redraw the room view. On pause
 * the observers are removed, so each resume registers a fresh set.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.BOLiveDataType;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class BoRoomSelectDialog extends BaseJoinBODialog {

    private String fragmentTag = "ZmNewBORoomSelectFragment";

    @NonNull
    protected ConfLiveDataImpl liveDataHolder = new ConfLiveDataImpl();

    /**
     * The caller chooses the tag; showNow commits at once, so the fragment can be found by that
     * tag right after this call.
     */
    public static void showDialogFragment(FragmentManager fragmentManager, String tag) {
        new BoRoomSelectDialog().showNow(fragmentManager, tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it, every pause and resume cycle would
        // add another set of observers.
        liveDataHolder.removeObservers();
    }

    /**
     * The dialog stays open whenever needDismiss returns false.
     */
    private void dismissIfNeeded() {
        if (needDismiss()) {
            dismiss();
        }
    }

    private void observeBoRoomEvents() {
        HashMap<BOLiveDataType, Observer> observers = new HashMap<>();
        observers.put(BOLiveDataType.MASTER_CONF_HOST_OR_BOCONTROL_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // A null value is only logged; just a non-null change leads to the dismiss check,
                // and the other observers below follow the same pattern.
                if (bool == null) {
                    WrongThreadReporter.logWarning("MASTER_CONF_HOST_OR_BOCONTROL_CHANGED");
                    return;
                }
                BoRoomSelectDialog.this.dismissIfNeeded();
            }
        });
        observers.put(BOLiveDataType.BO_ROOM_TITLE_UPDATE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list == null) {
                    WrongThreadReporter.logWarning("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                // Title updates and room list changes both redraw the whole room view.
                BoRoomSelectDialog.this.refreshBORoomView();
            }
        });
        observers.put(BOLiveDataType.BO_ROOM_CHANGE, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (list == null) {
                    WrongThreadReporter.logWarning("BO_ROOM_CHANGE");
                    return;
                }
                BoRoomSelectDialog.this.refreshBORoomView();
            }
        });
        this.liveDataHolder.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observers);
    }

    private void observeUserCmds() {
        // Keys are user command ids: 50 = assign co-host, 27 = BO moderator changed
        SparseArray<Observer> cmdObservers = new SparseArray<>();
        cmdObservers.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                BoRoomSelectDialog.this.dismissIfNeeded();
            }
        });
        cmdObservers.put(27, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("CMD_BO_MODERATOR_CHANGED");
                    return;
                }
                BoRoomSelectDialog.this.dismissIfNeeded();
            }
        });
        // Command observers use a separate registration call keyed by command id, not by live-data
        // type.
        this.liveDataHolder.addConfCmdObservers(getActivity(), ClickUtil.getLifecycleOwner(this), cmdObservers);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sets are registered on every resume, after the base class has resumed.
        observeUserCmds();
        observeBoRoomEvents();
    }
}
