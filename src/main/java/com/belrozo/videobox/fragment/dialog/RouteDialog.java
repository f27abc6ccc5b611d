/*
 * Shows the route request screen as a dialog under the generic "ZMDialogFragment" tag, with only a
 * request code in its arguments. It dismisses itself through finishFragment(true) when a layout
 * change event arrives on a tablet. Once created, its view gets bottom padding and is installed as
 * the AlertDialog content.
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
import com.belrozo.videobox.event.LayoutChangedEvent;
import com.belrozo.videobox.fragment.RouteRequestFragment;
import com.belrozo.videobox.util.DialogFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

public class RouteDialog extends RouteRequestFragment {

  public static void showDialog(@Nullable FragmentManager fragmentManager, int requestCode) {
    // When shouldShow declines, the request code goes nowhere and no dialog is created.
    if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
      RouteDialog dlg = new RouteDialog();
      Bundle args = new Bundle();
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "ZMDialogFragment");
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

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(@NonNull LayoutChangedEvent event) {
    // Both conditions are needed: a changed layout on a phone does not close the dialog.
    if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance()) && event.isChanged()) {
      dismiss();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Bottom padding only; any existing padding on the other edges is set to zero.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // When getShowsDialog is false the dialog is not used, so the view is not moved into it.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
