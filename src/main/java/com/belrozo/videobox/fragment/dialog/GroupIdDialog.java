/*
 * Shows a group ID screen as a dialog for one group and ignores calls with a null or empty ID. The
 * ID travels in the "group_id" argument, and the dialog is shown synchronously under
 * GroupIdFragment.TAG. Once the view exists it is padded at the bottom and set as the AlertDialog
 * content.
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
import com.belrozo.videobox.view.mm.GroupIdFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class GroupIdDialog extends GroupIdFragment {

  public static void showGroupDialog(@Nullable FragmentManager fragmentManager, @Nullable String groupId) {
    // This check runs before shouldShow, so no dialog instance is built for a missing ID.
    if (StringUtils.isEmptyOrNull(groupId)) {
      return;
    }

    if (ZMDialogFragment.shouldShow(fragmentManager, GroupIdFragment.TAG, null)) {
      GroupIdDialog dlg = new GroupIdDialog();
      Bundle args = new Bundle();
      args.putString("group_id", groupId);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, GroupIdFragment.TAG);
    }
  }

  @Override
  public void dismiss() {
    // Dismissal goes through finishFragment(true).
    finishFragment(true);
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // setPadding replaces all four edges, so any left, top or right padding from the layout is
    // cleared.
    view.setPadding(0, 0,
        0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // Skipped unless the dialog is an AlertDialog and the fragment shows as a dialog.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
