/*
 * Shows chat details as a dialog, either for a group or for a one-to-one buddy chat, and reports
 * route results back to the thread screen. The two static entry points differ in the isGroup flag
 * and in which identity keys they fill. Both add the route request code and target class name and
 * attach the fragment with showNow. returnRouteResult marks the result as closed from a dialog and
 * posts it under the thread route key, and a dismiss-requesting MessageEvent from EventBus closes
 * the dialog through finishFragment(true).
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.MMChatInfoBaseFragment;
import com.belrozo.videobox.event.MessageEvent;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMChatInfoDialogFragment extends MMChatInfoBaseFragment {
    /**
     * Group mode sets isGroup to true and fills groupId; buddyId and contact are never written, so
     * those keys are absent.
     */
    public static void showGroupChatInfo(@Nullable FragmentManager fragmentManager, String groupId, int routeRequestCode, String routeTargetClassName) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMChatInfoFragment", null)) {
            MMChatInfoDialogFragment fragment = new MMChatInfoDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("isGroup", true);
            args.putString("groupId", groupId);
            args.putInt("route_request_code", routeRequestCode);
            args.putString("route_target_classname", routeTargetClassName);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMChatInfoFragment");
        }
    }

    /**
     * Buddy mode sets isGroup to false and fills buddyId and the contact, which is stored with
     * putSerializable; groupId is not written.
     */
    public static void showBuddyChatInfo(@Nullable FragmentManager fragmentManager, IMAddrBookItem contact, String buddyJid, int routeRequestCode, String routeTargetClassName) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMChatInfoFragment", null)) {
            MMChatInfoDialogFragment fragment = new MMChatInfoDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("isGroup", false);
            args.putString("buddyId", buddyJid);
            args.putSerializable("contact", contact);
            args.putInt("route_request_code", routeRequestCode);
            args.putString("route_target_classname", routeTargetClassName);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMChatInfoFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // A null result posts nothing, so no listener learns of the close.
        if (result == null) {
            return;
        } else {
            // No result is sent if getFragmentManagerByType(1) returns null.
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            if (fragmentManager != null) {
                // route_action is added to the caller's own bundle before that bundle is posted
                // under the thread route key.
                result.putString("route_action", "fragment_route_close_from_dialog");
                fragmentManager.setFragmentResult("TABLET_MM_THREAD_FRAGMENT_ROUTE", result);
            }

        }
    }

    @Override
    public void dismiss() {
        // Overrides dismiss without calling super, so all closing, including the event handler
        // below, goes through finishFragment(true).
        this.finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(@NonNull MessageEvent event) {
        // Events are skipped once the fragment is no longer added, so dismiss is not attempted on
        // a detached fragment.
        if (this.isAdded()) {
            if (event.shouldDismiss()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPadding overwrites every side and leaves only the bottom padding.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
