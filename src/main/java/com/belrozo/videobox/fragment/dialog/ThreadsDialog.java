/*
 * Opens message threads in two ways. The dialog methods build arguments from an anchor with
 * IMChatsFragment.buildArguments, add a request code and show the fragment under
 * "MMThreadsFragment", and showDialogFromChat also records whether the call came from a chat. The
 * two result methods show nothing themselves. Each builds one bundle that opens the chat and one
 * that opens the thread comments, then posts both, chat first, to the
 * "TABLET_IM_SEARCH_FRAGMENT_ROUTE" and "tablet_chats_fragment_route" result keys.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.IMChatsFragment;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMCommentsBaseFragment;
import com.belrozo.videobox.view.mm.MMContentMessageItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class ThreadsDialog extends IMChatsFragment {

  public static void showDialog(
      @Nullable FragmentManager fragmentManager,
      @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo,
      int requestCode) {
    // shouldShow is checked first; if buildArguments then returns null, the new instance is
    // abandoned and nothing is shown.
    if (ZMDialogFragment.shouldShow(fragmentManager, "MMThreadsFragment", null)) {
      ThreadsDialog dlg = new ThreadsDialog();
      Bundle args = IMChatsFragment.buildArguments(anchorInfo);
      if (args == null) {
        return;
      }

      // The request code is added to the bundle that buildArguments produced from the anchor.
      args.putInt("route_request_code", requestCode);
      dlg.setArguments(args);
      dlg.showNow(fragmentManager, "MMThreadsFragment");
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
    // The view set up in onViewCreated is placed inside the dialog built here.
    return DialogFactory.createDialog(requireContext(), 0.7f);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // setPadding replaces every edge, leaving only the bottom padding from zm_padding_small_size.
    view.setPadding(0, 0, 0,
        VideoBoxApplication.getNonNullInstance().getResources()
            .getDimensionPixelSize(R.dimen.zm_padding_small_size));
    Dialog dlg = getDialog();
    // The view is installed only for an AlertDialog that is shown as a dialog.
    if (dlg instanceof AlertDialog && getShowsDialog()) {
      ((AlertDialog) dlg).setView(view);
    }
  }

  /**
   * Works like showDialog but also stores show_from_chat; the same null-bundle rule applies.
   */
  public static void showDialogFromChat(
      @Nullable FragmentManager fragmentManager,
      @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo,
      boolean isFromBuddyGroupChat,
      int requestCode) {
    if (ZMDialogFragment.shouldShow(fragmentManager, "MMThreadsFragment", null)) {
      ThreadsDialog dlg = new ThreadsDialog();
      Bundle bundle = IMChatsFragment.buildArguments(anchorInfo);
      if (bundle == null) {
        return;
      }
      bundle.putInt("route_request_code", requestCode);
      bundle.putBoolean("show_from_chat", isFromBuddyGroupChat);
      dlg.setArguments(bundle);
      dlg.showNow(fragmentManager, "MMThreadsFragment");
    }
  }

  public static void showThreadSearchResult(
      @Nullable FragmentManager fragmentManager,
      @Nullable IMAddrBookItem contact,
      @Nullable String buddyJid,
      @Nullable String threadId,
      @NonNull MMCommentActivity.ThreadUnreadInfo unreadInfo) {
    // Nothing is posted when either ID is null or empty or there is no manager.
    if (StringUtils.isEmptyOrNull(buddyJid)
        || StringUtils.isEmptyOrNull(threadId) || fragmentManager == null) {
      return;
    }

    // First bundle: open the one-to-one chat in IMChatsFragment, returnable, with saveOpenTime and
    // the clear-all-stack flag set, which the group variant omits.
    Bundle break_dialogArgs = new Bundle();
    break_dialogArgs.putBoolean("isGroup", false);
    break_dialogArgs.putBoolean("saveOpenTime", true);
    break_dialogArgs.putSerializable("contact", contact);
    break_dialogArgs.putString("buddyId", buddyJid);
    break_dialogArgs.putString("route_classname", IMChatsFragment.class.getName());
    break_dialogArgs.putString("route_action", "fragment_route_open");
    break_dialogArgs.putBoolean("fragment_route_args_returnable", true);
    break_dialogArgs.putBoolean("fragment_route_args_clear_all_stack", true);

    // Second bundle: open the thread in MMCommentsBaseFragment, without saveOpenTime or
    // clear-stack flags; ThreadUnreadInfo is added only when non-null.
    Bundle open_threadArgs = new Bundle();
    open_threadArgs.putBoolean("isGroup", false);
    open_threadArgs.putSerializable("contact", contact);
    open_threadArgs.putString("threadId", threadId);
    open_threadArgs.putString("buddyId", buddyJid);
    if (unreadInfo != null) {
      open_threadArgs.putSerializable("ThreadUnreadInfo", unreadInfo);
    }
    open_threadArgs.putString("route_classname", MMCommentsBaseFragment.class.getName());
    open_threadArgs.putString("route_action", "fragment_route_open");
    open_threadArgs.putBoolean("fragment_route_args_returnable", true);

    // For each key the chat bundle is posted before the thread bundle, and the same two bundle
    // objects are sent under both keys.
    fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", break_dialogArgs);
    fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", open_threadArgs);
    fragmentManager.setFragmentResult("tablet_chats_fragment_route", break_dialogArgs);
    fragmentManager.setFragmentResult("tablet_chats_fragment_route", open_threadArgs);
  }

  public static void showGroupThreadResult(
      @Nullable FragmentManager fragmentManager,
      @Nullable String groupId,
      @Nullable String threadId,
      @NonNull MMCommentActivity.ThreadUnreadInfo unreadInfo) {
    // Nothing is posted when the group or thread ID is null or empty or the manager is null.
    if (StringUtils.isEmptyOrNull(groupId) || StringUtils.isEmptyOrNull(threadId)
        || fragmentManager == null) {
      return;
    }

    // The group version keys on groupId, carries no contact and leaves out the clear-all-stack
    // flag.
    Bundle break_dialogArgs = new Bundle();
    break_dialogArgs.putBoolean("isGroup", true);
    break_dialogArgs.putBoolean("saveOpenTime", true);
    break_dialogArgs.putString("groupId", groupId);
    break_dialogArgs.putString("route_classname", IMChatsFragment.class.getName());
    break_dialogArgs.putString("route_action", "fragment_route_open");
    break_dialogArgs.putBoolean("fragment_route_args_returnable", true);

    // The thread bundle mirrors the one-to-one version but uses groupId instead of buddyId and
    // contact.
    Bundle open_threadArgs = new Bundle();
    open_threadArgs.putBoolean("isGroup", true);
    open_threadArgs.putString("groupId", groupId);
    open_threadArgs.putString("threadId", threadId);
    if (unreadInfo != null) {
      open_threadArgs.putSerializable("ThreadUnreadInfo", unreadInfo);
    }
    open_threadArgs.putString("route_classname", MMCommentsBaseFragment.class.getName());
    open_threadArgs.putString("route_action", "fragment_route_open");
    open_threadArgs.putBoolean("fragment_route_args_returnable", true);

    // Posted in the same chat-then-thread order to both keys as in showThreadSearchResult.
    fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", break_dialogArgs);
    fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", open_threadArgs);
    fragmentManager.setFragmentResult("tablet_chats_fragment_route", break_dialogArgs);
    fragmentManager.setFragmentResult("tablet_chats_fragment_route", open_threadArgs);
  }
}
