/*
 * Shows a dialog whose arguments carry a route request code and a target class name, and passes
 * any returned result on to the tablet settings route. showDisplayNameDialog builds the fragment
 * and shows it. The framework then calls onCreateDialog to get the window from DialogFactory, and
 * onViewCreated to pad the content view and attach it to an AlertDialog. returnRouteResult lets
 * the superclass handle a result first, then tags the same Bundle and posts it through the
 * Fragment Result API.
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
import com.belrozo.videobox.fragment.RouteBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DisplayNameDialogFragment extends RouteBaseDialogFragment {
  public static final String FRAGMENT_TAG = "DisplayNameDialogFragment";

  /**
   * Both values are stored under literal keys, so any code that reads them must use the same
   * strings; showNow commits at once, so the fragment is attached when this returns.
   */
  public static void showDisplayNameDialog(@Nullable FragmentManager fragmentManager, final int requestCode, final String className) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      DisplayNameDialogFragment newFragment = new DisplayNameDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("route_request_code", requestCode);
      arguments.putString("route_target_classname", className);
      newFragment.setArguments(arguments);
      newFragment.showNow(fragmentManager, FRAGMENT_TAG);
    }
  }

  @Override
  public void returnRouteResult(@Nullable Bundle result) {
    // The superclass gets the Bundle before route_action is added below, because the same object
    // is then changed in place.
    super.returnRouteResult(result);
    if (result == null) {
      return;
    }
    // If the result is null, or no manager exists for type 1, the method ends without posting
    // anything.
    FragmentManager fragmentManager = getFragmentManagerByType(1);
    if (fragmentManager != null) {
      result.putString("route_action", "fragment_route_close_from_dialog");
      // A listener registered for this key on that manager receives the Bundle; if none is active
      // yet, the manager keeps only the latest result for the key until one is set.
      fragmentManager.setFragmentResult("tablet_settings_fragment_route", result);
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
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }

}
