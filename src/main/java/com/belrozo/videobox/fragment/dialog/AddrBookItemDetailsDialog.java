/*
 * Presents contact details as a dialog, either shown on a parent's fragment manager or swapped
 * into an enclosing ContainerDialogFragment. Both show paths set isShownAsDialog and carry the
 * contact, two flags, the route target and a request code. Between onCreate and onDestroy the
 * fragment is registered on the default EventBus, and a changed layout closes it. How it closes
 * depends on its parent: a ContainerDialogFragment parent is closed or popped, otherwise
 * finishFragment(true) runs, while route results go out under "tablet_chats_fragment_route".
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.event.LayoutChangedEvent;
import com.belrozo.videobox.fragment.AddrBookItemDetailsFragment;
import com.belrozo.videobox.fragment.tablet.ContainerDialogFragment;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddrBookItemDetailsDialog extends AddrBookItemDetailsFragment {

  /**
   * Returns at once for a null parent; the dialog is shown on the parent's own parent manager, so
   * it sits beside the parent fragment rather than inside it.
   */
  public static void showDialogInParent(
      @Nullable Fragment parentFragment,
      IMAddrBookItem addrBookItem,
      boolean isFromOneToOneChat,
      boolean saveOpenTime,
      @Nullable String routeTargetClassName,
      int requestCode) {
    if (parentFragment == null) {
      return;
    }

    FragmentManager fragmentManager = parentFragment.getParentFragmentManager();
    // The shouldShow check runs before the container branch, so the replaceContent path is gated
    // by the same tag check.
    if (ZMDialogFragment.shouldShow(fragmentManager, "AddrBookItemDetailsFragment", null)) {
      AddrBookItemDetailsDialog dlg = new AddrBookItemDetailsDialog();
      Bundle args = new Bundle();
      args.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
      args.putBoolean("needSaveOpenTime", saveOpenTime);
      args.putBoolean("isShownAsDialog", true);
      args.putSerializable("contact", addrBookItem);
      args.putString("route_target_classname", routeTargetClassName);
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);

      // Inside a container dialog the details replace its content instead of opening a new dialog.
      Fragment grandParentFragment = parentFragment.getParentFragment();
      if (grandParentFragment instanceof ContainerDialogFragment) {
        ((ContainerDialogFragment) grandParentFragment).replaceContent(dlg);
      } else {
        dlg.showNow(fragmentManager, "AddrBookItemDetailsFragment");
      }
    }
  }

  /**
   * Builds the same arguments as showDialogInParent but always shows a standalone dialog on the
   * given manager, with no container lookup.
   */
  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      IMAddrBookItem addrBookItem,
      boolean isFromOneToOneChat,
      boolean saveOpenTime,
      @Nullable String routeTargetClassName,
      int requestCode) {
    if (ZMDialogFragment.shouldShow(fragmentManager, "AddrBookItemDetailsFragment", null)) {
      AddrBookItemDetailsDialog dlg = new AddrBookItemDetailsDialog();
      Bundle args = new Bundle();
      args.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
      args.putBoolean("needSaveOpenTime", saveOpenTime);
      args.putBoolean("isShownAsDialog", true);
      args.putSerializable("contact", addrBookItem);
      args.putString("route_target_classname", routeTargetClassName);
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "AddrBookItemDetailsFragment");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // EventBus throws if a subscriber is registered twice, so the check avoids that error when
    // registration already happened.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregistering here keeps layout events from reaching a destroyed fragment and drops the
    // bus's reference to it.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void dismiss() {
    // Inside a container the whole container is closed, not just this content.
    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof ContainerDialogFragment) {
      ((ContainerDialogFragment) parentFragment).close();
    } else {
      finishFragment(true);
    }
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(@NonNull LayoutChangedEvent event) {
    // Events arriving while the fragment is not added are ignored.
    if (!isAdded()) {
      return;
    }

    if (event.isChanged()) {
      dismiss();
    }
  }

  @Override
  public void returnRouteResult(@Nullable Bundle args) {
    // A null bundle means there is nothing to route.
    if (args == null) {
      return;
    }

    // With no manager the result is dropped silently; otherwise route_action is written into the
    // caller's own bundle before it is posted.
    FragmentManager fragmentManager = getFragmentManagerByType(1);
    if (fragmentManager != null) {
      args.putString("route_action", "fragment_route_close_from_dialog");
      fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }

  /**
   * Shares dismiss's behaviour, including closing an enclosing container.
   */
  @Override
  public void dismissDialog() {
    dismiss();
  }

  @Override
  protected void finishOrCloseParent() {
    // Unlike dismiss, which closes the container, this asks the container to popOrDismiss(true).
    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof ContainerDialogFragment) {
      ((ContainerDialogFragment) parentFragment).popOrDismiss(true);
    } else {
      finishFragment(true);
    }
  }
}
