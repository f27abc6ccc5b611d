/*
 * Presents the IM search tabs as a dialog and closes itself when a dismiss-requesting MessageEvent
 * arrives. show packs the session id, search type, optional tab type and request code, then
 * commits synchronously with showNow. EventBus calls onMessageEvent on the main thread, and it
 * dismisses only while the fragment is added. dismiss hands off to finishFragment(true), and
 * onViewCreated pads the bottom and moves the view into the AlertDialog when the fragment is shown
 * as one.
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
import com.belrozo.videobox.fragment.IMSearchTabFragment;
import com.belrozo.videobox.event.MessageEvent;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.utils.ZmBundleUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class IMSearchTabDialogFragment extends IMSearchTabFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull String sessionId, int searchType, @Nullable TABTYPE tabType, int requestCode) {
        // Unlike most dialogs in this package, the tag is "IMSearchTabFragment", the same string
        // later passed to showNow.
        if (ZMDialogFragment.shouldShow(fragmentManager, "IMSearchTabFragment", (String)null)) {
            IMSearchTabDialogFragment fragment = new IMSearchTabDialogFragment();
            Bundle args = ZmBundleUtils.ofStringAndInt("session_id", sessionId, "search_type", searchType);
            // When no tab type is given, the tab_type key is absent rather than holding null.
            if (tabType != null) {
                args.putSerializable("tab_type", tabType);
            }

            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "IMSearchTabFragment");
        }
    }

    @Override
    public void dismiss() {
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
        // Events can arrive after the fragment is removed, and the isAdded check keeps dismiss
        // from running on a detached fragment.
        if (this.isAdded()) {
            if (event.shouldDismiss()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPadding overwrites every side, so left, top and right become zero and only the bottom
        // keeps the small padding.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
