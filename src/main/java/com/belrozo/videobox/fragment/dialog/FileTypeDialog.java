/*
 * Shows the file type picker as a dialog and forwards its outcome to two listeners. show puts the
 * file type, request code and target class name into the arguments. returnRouteResult first lets
 * the inherited handling run. It then marks the result as a dialog close and posts that bundle
 * under the search and chats request keys of the manager from getFragmentManagerByType(1).
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.FileTypeFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class FileTypeDialog extends FileTypeFragment {

    public static void show(@Nullable FragmentManager fragmentManager, int fileType, int requestCode, String targetClassName) {
        // When shouldShow refuses, the call does nothing: no fragment is built and no arguments
        // are made.
        if (ZMDialogFragment.shouldShow(fragmentManager, "ZMDialogFragment", null)) {
            FileTypeDialog fragment = new FileTypeDialog();

            Bundle arguments = new Bundle();
            arguments.putInt("fileType", fileType);
            arguments.putInt("route_request_code", requestCode);
            arguments.putString("route_target_classname", targetClassName);
            fragment.setArguments(arguments);

            fragment.showNow(fragmentManager, "ZMDialogFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // super runs before the null check, so it also receives null. It sees the bundle before
        // route_action is added.
        super.returnRouteResult(result);
        if (result == null) {
            return;
        }
        FragmentManager zChatFragmentManager = getFragmentManagerByType(1);
        if (zChatFragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            // Both keys get the same bundle object. setFragmentResult keeps one pending result per
            // key until a listener takes it, and a newer result for a key replaces the older one.
            zChatFragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", result);
            zChatFragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss call is sent to finishFragment(true) instead of the inherited dismissal.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return DialogFactory.createDialog(context, (float) 0.7);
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
