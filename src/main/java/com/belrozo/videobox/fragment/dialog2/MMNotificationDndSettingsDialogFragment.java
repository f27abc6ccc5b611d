/*
 * Shows the DndBaseDialogFragment content as a dialog, without any arguments. The static method
 * checks shouldShow for the tag, then shows the fragment at once. onCreateDialog gets the window
 * from DialogFactory, and onViewCreated pads the content view and, for an AlertDialog, sets that
 * view as its content.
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
import com.belrozo.videobox.fragment.DndBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMNotificationDndSettingsDialogFragment extends DndBaseDialogFragment {
  public static final String FRAGMENT_TAG = "MMNotificationDndSettingsDialogFragment";
  /**
   * Passing null for the manager is allowed by the annotation, but showNow runs only when
   * shouldShow returns true for it.
   */
  public static void showMMNotificationDndSettingsDialog(@Nullable FragmentManager fragmentManager) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      MMNotificationDndSettingsDialogFragment newFragment = new MMNotificationDndSettingsDialogFragment();
      newFragment.showNow(fragmentManager, FRAGMENT_TAG);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setPadding overwrites all four sides: 0 for left, top and right, and the small padding
    // dimension in pixels for the bottom.
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    // getShowsDialog false means the fragment is embedded, and then the view is not handed to any
    // dialog.
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }


}
