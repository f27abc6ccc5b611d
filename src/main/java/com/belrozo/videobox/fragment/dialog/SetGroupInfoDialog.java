/*
 * Shows the set-group-information screen as a dialog for one group. The group ID is passed under
 * "groupJid" together with a request code. The dialog is shown at once under the
 * "MMSetGroupInformationFragment" tag when shouldShow allows it. Dismissal runs
 * finishFragment(true), and the created view is bottom-padded and set as the AlertDialog content.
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
import com.belrozo.videobox.view.mm.MMSetGroupInformationFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SetGroupInfoDialog extends MMSetGroupInformationFragment {

  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      @NonNull String groupId,
      int requestCode) {
    if (ZMDialogFragment.shouldShow(fragmentManager, "MMSetGroupInformationFragment", null)) {
      SetGroupInfoDialog dlg = new SetGroupInfoDialog();
      Bundle args = new Bundle();
      // The groupId parameter is stored under the key "groupJid".
      args.putString("groupJid", groupId);
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "MMSetGroupInformationFragment");
    }
  }

  @Override
  public void dismiss() {
    // Closing goes through finishFragment(true).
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

    // Only the bottom padding survives this call; the other edges become zero.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // The view is installed only for an AlertDialog shown as a dialog.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
