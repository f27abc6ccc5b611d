/*
 * Shows pin history for one chat session as a dialog and closes it when the layout changes on a
 * tablet. The single sessionId fills either the group keys or the one-to-one keys, chosen by
 * isGroup, and the request code goes along for routing. Dismissal runs finishFragment(true), and
 * the created view is bottom-padded and placed in the AlertDialog.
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
import com.belrozo.videobox.fragment.PinHistoryFragment;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.videomeetings.R;

public class PinHistoryDialog extends PinHistoryFragment {

  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      @NonNull String sessionId,
      boolean isGroup,
      @Nullable IMAddrBookItem addrBookItem,
      int requestCode) {
    if (ZMDialogFragment.shouldShow(fragmentManager, "PinHistoryFragment", null)) {
      PinHistoryDialog dlg = new PinHistoryDialog();
      Bundle args = new Bundle();
      // The session key is written in both branches, so a reader can get it without checking
      // isGroup.
      args.putString("session", sessionId);
      // For a group, sessionId is also stored as groupId; otherwise it is stored as buddyId and a
      // non-null contact is added. Example: showDialog(fm, "abc", false, null, 5) gives
      // session=abc, buddyId=abc, isGroup=false, route_request_code=5 and no contact key.
      if (isGroup) {
        args.putString("groupId", sessionId);
        args.putBoolean("isGroup", true);
      } else {
        if (addrBookItem != null) {
          args.putSerializable("contact", addrBookItem);
        }
        args.putString("buddyId", sessionId);
        args.putBoolean("isGroup", false);
      }
      // No route target class name is passed here, unlike AddContactGroupDialog or
      // ContactRouteDialog.
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "PinHistoryFragment");
    }
  }

  @Override
  public void dismiss() {
    finishFragment(true);
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(LayoutChangedEvent event) {
    // Both conditions must hold, so on a phone a changed layout leaves the dialog open.
    if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance()) && event.isChanged()) {
      dismiss();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Only the bottom edge keeps padding; the others are set to zero.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
