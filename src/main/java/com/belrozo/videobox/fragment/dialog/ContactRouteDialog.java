/*
 * Shows the contact route screen as a dialog, passing a jid, a serialized contact, the route
 * target class name and a request code. Route results are stamped with the close-from-dialog
 * action and posted under "tablet_chats_fragment_route". Dismissal uses finishFragment(true), and
 * the created view gets bottom padding and becomes the AlertDialog content.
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
import com.belrozo.videobox.fragment.ContactRouteFragment;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ContactRouteDialog extends ContactRouteFragment {

  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      @Nullable String routeTargetClassName,
      String jid,
      IMAddrBookItem contact,
      int requestCode) {
    // The tag checked and used here is the generic "ZMDialogFragment", the same string
    // RouteDialog.showDialog uses.
    if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
      ContactRouteDialog dlg = new ContactRouteDialog();
      Bundle args = new Bundle();
      args.putString("jid", jid);
      args.putSerializable("contact", contact);
      args.putString("route_target_classname", routeTargetClassName);
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "ZMDialogFragment");
    }
  }

  @Override
  public void returnRouteResult(@Nullable Bundle args) {
    // A null bundle ends the call with no result posted.
    if (args == null) {
      return;
    }

    FragmentManager fragmentManager = getFragmentManagerByType(1);
    // With no manager the result is lost; otherwise the caller's bundle gains route_action before
    // it is handed on.
    if (fragmentManager != null) {
      args.putString("route_action", "fragment_route_close_from_dialog");
      fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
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

    // Only the bottom edge is padded; setPadding clears any left, top or right padding from the
    // layout.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // The view becomes the dialog content only for an AlertDialog that is really shown as a
    // dialog.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }
}
