/*
 * Shows a cancelable live-stream dialog whose items come from ZmBaseLiveStreamDialog, and keeps
 * those items current while it is open. The static show method returns null without showing
 * anything in three cases: the activity is missing or inactive, shouldShow rejects the dialog, or
 * the item list is empty. When the dialog is created, three conference command observers are
 * registered on cmdLiveData, and each calls refreshItems when it receives non-null data.
 * onDestroyView removes them, so the subscriptions last as long as the dialog's view.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import java.util.Collection;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.CollectionUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

/**
 * live stream dialog that refreshes its items when the host or co-hosts change
 */
public class HostChangeDialog extends ZmBaseLiveStreamDialog {

    /**
     * Owns this dialog's conference command subscriptions. observeHostChanges fills it from
     * onCreateDialog, and onDestroyView clears it.
     */
    @NonNull
    protected ConfLiveDataImpl cmdLiveData = new ConfLiveDataImpl();

    public HostChangeDialog() {
        setCancelable(true);
    }

    /**
     * show this dialog
     */
    @Nullable
    public static HostChangeDialog show(@Nullable ZMActivity activity) {
        // Bails out when the activity is null or inactive, or when shouldShow rejects a dialog
        // tagged with this class name.
        if (activity == null || !activity.isActive() || !ZMDialogFragment
                .shouldShow(activity.getSupportFragmentManager(), HostChangeDialog.class.getName(),
                        null)) {
            return null;
        }
        HostChangeDialog dialog = new HostChangeDialog();
        // The items are built by the freshly constructed instance. An empty collection means the
        // dialog is never shown, and the caller gets null exactly as in the guard above.
        if (CollectionUtils.isEmpty((Collection) dialog.getItems())) {
            return null;
        }
        dialog.show(activity.getSupportFragmentManager(), HostChangeDialog.class.getName());
        return dialog;
    }

    private void observeHostChanges() {
        // Keys are conference command ids. Every observer logs a warning naming its command and
        // skips the refresh when the delivered data is null.
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        // user command ids: 50 assign co-host, 51 revoke co-host, 1 host changed
        observerSparseArray.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                refreshItems();
            }
        });

        observerSparseArray.put(51, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("CMD_USER_REVOKECOHOST");
                    return;
                }
                refreshItems();
            }
        });

        observerSparseArray.put(1, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("CMD_HOST_CHANGED");
                    return;
                }
                refreshItems();
            }
        });

        // The whole sparse array is registered at once, together with the hosting activity and the
        // lifecycle owner that ClickUtil derives from this fragment.
        cmdLiveData.addConfCmdObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerSparseArray);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are dropped before the base view teardown, which pairs this removal with
        // the registration done in onCreateDialog.
        cmdLiveData.removeObservers();
        super.onDestroyView();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Observers are registered before the base class builds the dialog and its items.
        observeHostChanges();
        return super.onCreateDialog(savedInstanceState);
    }
}
