/*
 * Shows the add-contact-group screen as a dialog. showDialog puts the route target class name and
 * the request code into the arguments. It shows the fragment at once under the
 * "AddContactGroupFragment" tag, but only when ZMDialogFragment.shouldShow allows it. Once the
 * view exists it gets bottom padding and becomes the AlertDialog's content, and dismiss goes
 * through finishFragment(true).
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
import com.belrozo.videobox.fragment.AddContactGroupFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddContactGroupDialog extends AddContactGroupFragment {

  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      @Nullable String routeTargetClassName,
      int requestCode) {
    // When shouldShow declines, nothing is created and the caller gets no signal; showNow commits
    // synchronously, so the dialog exists by the time this method returns.
    if (ZMDialogFragment.shouldShow(fragmentManager, "AddContactGroupFragment", null)) {
      AddContactGroupDialog dlg = new AddContactGroupDialog();
      Bundle args = new Bundle();
      args.putString("route_target_classname", routeTargetClassName);
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "AddContactGroupFragment");
    }
  }

  @Override
  public void dismiss() {
    // Closing goes through the fragment's finishFragment(true) instead of the plain DialogFragment
    // dismissal.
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

    // setPadding replaces all four edges, so only the bottom keeps a value, read from application
    // resources rather than the fragment's context.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // The view is moved into the dialog only when onCreateDialog produced an AlertDialog and the
    // fragment is actually shown as a dialog.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
