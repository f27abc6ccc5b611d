/*
 * Shows the SkinToneBaseDialogFragment content as a dialog, with a request code as its only
 * argument. showSkinToneDialog creates the fragment and shows it once shouldShow allows the tag.
 * onCreateDialog then supplies the window from DialogFactory, and onViewCreated adds bottom
 * padding and hands the view to the dialog when it is an AlertDialog. No route result is forwarded
 * from this class.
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
import com.belrozo.videobox.fragment.SkinToneBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class EmojiReactionSkinToneDialogFragment extends SkinToneBaseDialogFragment {
  public static final String FRAGMENT_TAG = "EmojiReactionSkinToneDialogFragment";
  /**
   * Only route_request_code is set; unlike the route dialogs above, no target class name goes into
   * the arguments.
   */
  public static void showSkinToneDialog(@Nullable FragmentManager fragmentManager, final int requestCode) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      EmojiReactionSkinToneDialogFragment newFragment = new EmojiReactionSkinToneDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("route_request_code", requestCode);
      newFragment.setArguments(arguments);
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
    // setPadding replaces all four sides, so any left, top or right padding from the layout is
    // reset to 0, and only the bottom gets the small padding dimension in whole pixels.
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }

}
