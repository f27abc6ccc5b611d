/*
 * Shows a time picker dialog. Its arguments carry a begin time, an end time and a duration,
 * together with the route request code and target class name. When a result comes back,
 * returnRouteResult lets the superclass handle it, then posts it to the tablet settings route.
 * onCreateDialog supplies the window from DialogFactory, and onViewCreated pads the view and
 * attaches it to an AlertDialog.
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
import com.belrozo.videobox.fragment.SettingsBaseDialogFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class PersonalNoteTimePickerDialogFragment extends SettingsBaseDialogFragment {
  /**
   * The tag string carries a ZM prefix that the class name lacks, so lookups must use FRAGMENT_TAG
   * rather than the simple class name.
   */
  public static final String FRAGMENT_TAG = "ZMPersonalNoteTimePickerDialogFragment";

  /**
   * The three time values are stored unchanged under BEGIN_TIME, END_TIME and DURATION, with no
   * check here that they agree with one another.
   */
  public static void showTimePicker(@Nullable FragmentManager fragmentManager, final int requestCode,
                                    final String className, long beginTime, long endTime, int duration) {
    if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_TAG, null)) {
      PersonalNoteTimePickerDialogFragment newFragment = new PersonalNoteTimePickerDialogFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("route_request_code", requestCode);
      arguments.putString("route_target_classname", className);
      arguments.putLong("BEGIN_TIME", beginTime);
      arguments.putLong("END_TIME", endTime);
      arguments.putInt("DURATION", duration);
      newFragment.setArguments(arguments);
      newFragment.showNow(fragmentManager, FRAGMENT_TAG);
    }
  }

  @Override
  public void returnRouteResult(@Nullable Bundle result) {
    // The superclass sees the Bundle first, before route_action is added to that same object
    // below.
    super.returnRouteResult(result);
    if (result == null) {
      return;
    }
    // Nothing is posted when the result is null or when no manager exists for type 1.
    FragmentManager fragmentManager = getFragmentManagerByType(1);
    if (fragmentManager != null) {
      result.putString("route_action", "fragment_route_close_from_dialog");
      // setFragmentResult delivers the Bundle to a listener for this key on that manager; with no
      // active listener, only the newest result for the key is kept.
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
    // The bottom padding comes from the application's resources; the left, top and right padding
    // are reset to 0.
    view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

    Dialog dialog = getDialog();
    // Only an AlertDialog shown as a dialog gets the view as content; instanceof also fails when
    // getDialog returns null.
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dialog).setView(view);
    }
  }

}
