/*
 * Shows the LicenseBaseDialogFragment content as a dialog, without any arguments.
 * showLicenseDialog creates the fragment and shows it right away once shouldShow permits the tag.
 * The framework then asks onCreateDialog for the window and calls onViewCreated, which sets the
 * bottom padding and attaches the view to an AlertDialog.
 */
package com.belrozo.videobox.fragment.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.LicenseBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class LicenseDialogFragment extends LicenseBaseDialogFragment {
  public static final String FRAGMENT_TAG = "LicenseDialogFragment";

  public static void showLicenseDialog(@Nullable FragmentManager fragmentManager) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      LicenseDialogFragment newFragment = new LicenseDialogFragment();
      newFragment.showNow(fragmentManager, FRAGMENT_TAG);
    }
  }


  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // requireContext throws IllegalStateException when the fragment is not attached; the framework
    // calls onCreateDialog only after attach.
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The dimension is read from the application instance's resources rather than from the
    // fragment's context, so its configuration applies.
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    // The cast is reached only after the instanceof check, which also rules out a null dialog.
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }


}
