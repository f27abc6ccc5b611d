/*
 * Shows the AddrBookBaseDialogFragment content as a dialog, with a route request code and a target
 * class name as arguments. The static method makes the fragment only when shouldShow allows it,
 * and shows it at once. onCreateDialog then builds the window through DialogFactory, and
 * onViewCreated pads the view and sets it as the AlertDialog's content.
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
import com.belrozo.videobox.fragment.AddrBookBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Address book settings dialog. Unlike the settings-route dialogs, it does not override
 * returnRouteResult.
 */
public class IMAddrBookSettingDialogFragment extends AddrBookBaseDialogFragment {
  /**
   * The same string is passed to shouldShow and to showNow, so the check and the added fragment
   * use one key.
   */
  public static final String FRAGMENT_TAG = "IMAddrBookSettingDialogFragment";

  /**
   * The request code and class name go under the same literal keys as in the other route dialogs,
   * so a shared reader finds them.
   */
  public static void showIMAddrBookSettingDialog(@Nullable FragmentManager fragmentManager, final int requestCode, final String className) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      IMAddrBookSettingDialogFragment newFragment = new IMAddrBookSettingDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("route_request_code", requestCode);
      arguments.putString("route_target_classname", className);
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
    // Only the bottom padding is set from the resource; the other three sides are forced to 0,
    // which overrides any padding from the layout.
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    // When the dialog is an AlertDialog and the fragment is shown as a dialog, the fragment view
    // becomes the dialog's custom content.
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }


}
