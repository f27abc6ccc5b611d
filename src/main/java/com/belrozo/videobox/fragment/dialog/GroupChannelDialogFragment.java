/*
 * Opens a group channel screen as a dialog for a given group id and public flag. show checks the
 * id and builds the arguments, showNow attaches the fragment immediately, onCreateDialog supplies
 * the window and onViewCreated moves the view into it. Dismissal goes through
 * finishFragment(true).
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
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.GroupChannelBaseFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class GroupChannelDialogFragment extends GroupChannelBaseFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String groupId, boolean isPublicChannel) {
        // Nothing happens when StringUtils.isEmptyOrNull rejects the group id, so the dialog is
        // never created without a group.
        if (!StringUtils.isEmptyOrNull(groupId)) {
            // The tag string is the same one used by the classification-level and route dialogs in
            // this package.
            if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
                GroupChannelDialogFragment fragment = new GroupChannelDialogFragment();
                Bundle args = new Bundle();
                args.putString("group_id", groupId);
                args.putBoolean("public_channel", isPublicChannel);
                fragment.setArguments(args);
                fragment.showNow(fragmentManager, "ZMDialogFragment");
            }
        }
    }

    @Override
    public void dismiss() {
        // Overrides dismiss without calling super, so closing always goes through
        // finishFragment(true).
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
        // setPadding overwrites all four sides, so left, top and right padding are cleared and
        // only the bottom is set.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // Only an AlertDialog shown as a dialog receives the view; otherwise the view is left as
        // is.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
