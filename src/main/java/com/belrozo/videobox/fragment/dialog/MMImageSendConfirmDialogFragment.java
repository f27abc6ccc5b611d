/*
 * Asks for confirmation before an image is sent, shown as a dialog, and reports the outcome to the
 * thread screen. show puts the image URI, transPath, the delete-original flag and the routing keys
 * into the arguments, then attaches the fragment at once with showNow. returnRouteResult marks the
 * result as closed from a dialog and posts it under the thread route key on the manager from
 * getFragmentManagerByType(1). Dismissal always goes through finishFragment(true).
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
import com.belrozo.videobox.fragment.MMImageSendConfirmBaseFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.utils.ZmBundleUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMImageSendConfirmDialogFragment extends MMImageSendConfirmBaseFragment {
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String imageUri, @Nullable String transPath, boolean deleteOriginFile, String routeTargetClassName, int routeRequestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMImageSendConfirmFragment", (String)null)) {
            MMImageSendConfirmDialogFragment fragment = new MMImageSendConfirmDialogFragment();
            // imageUri and transPath are both nullable and are passed to ZmBundleUtils.ofStrings
            // as they are.
            Bundle args = ZmBundleUtils.ofStrings("imageUri", imageUri, "transPath", transPath);
            // deleteOriginFile is only stored here; nothing in this class acts on it.
            args.putBoolean("deleteOriginFile", deleteOriginFile);
            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", routeRequestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMImageSendConfirmFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // A null result ends the call with nothing posted.
        if (result == null) {
            return;
        } else {
            FragmentManager fragmentManager = this.getFragmentManagerByType(1);
            if (fragmentManager != null) {
                // The route_action tag is written into the caller's bundle itself before it is
                // posted.
                result.putString("route_action", "fragment_route_close_from_dialog");
                fragmentManager.setFragmentResult("TABLET_MM_THREAD_FRAGMENT_ROUTE", result);
            }

        }
    }

    @Override
    public void dismiss() {
        this.finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the bottom padding survives, since setPadding overwrites all four sides.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        // When the fragment is shown as a dialog, the view is set as the AlertDialog's content;
        // otherwise it is left alone.
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
