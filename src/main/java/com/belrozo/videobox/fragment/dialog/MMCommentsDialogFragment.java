/*
 * Opens a message comment thread as a dialog, positioned by an anchor. show starts from the
 * arguments that MMCommentsBaseFragment.buildArguments derives from the anchor. It then adds
 * optional unread info and the request code and attaches the fragment synchronously with showNow.
 * onCreateDialog supplies the window, onViewCreated moves the view into it, and dismiss hands off
 * to finishFragment(true).
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.MMCommentsBaseFragment;
import com.belrozo.videobox.view.mm.MMContentMessageItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMCommentsDialogFragment extends MMCommentsBaseFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo, @Nullable MMCommentActivity.ThreadUnreadInfo threadUnreadInfo, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMCommentsFragment", (String)null)) {
            MMCommentsDialogFragment fragment = new MMCommentsDialogFragment();
            Bundle args = MMCommentsBaseFragment.buildArguments(anchorInfo);
            // When buildArguments yields null the method returns early, so the new fragment is
            // discarded and nothing is shown.
            if (args == null) {
                return;
            }

            // ThreadUnreadInfo is written only when it is given, so otherwise the key is missing
            // rather than null.
            if (threadUnreadInfo != null) {
                args.putSerializable("ThreadUnreadInfo", threadUnreadInfo);
            }

            // This is written after the base arguments, so it replaces any route_request_code that
            // buildArguments placed there.
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMCommentsFragment");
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the bottom padding is set, and setPadding zeros the other three sides.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
