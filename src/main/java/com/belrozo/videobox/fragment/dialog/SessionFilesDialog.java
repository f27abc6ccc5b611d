/*
 * Lets MMSessionFilesFragment be shown as a dialog. show fills the arguments with a session id, a
 * file mode, an optional folder and a route request code, then commits synchronously if shouldShow
 * allows the tag. Dismissal goes to finishFragment(true), and onViewCreated adds bottom padding
 * and sets the view on the AlertDialog.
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
import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.androidlib.utils.ZmBundleUtils;

public class SessionFilesDialog extends MMSessionFilesFragment {
    /**
     * The tag is the superclass's class name, not this class's, so shouldShow and showNow both key
     * on MMSessionFilesFragment's name.
     */
    private static final String SESSION_FILES_FRAGMENT_TAG = MMSessionFilesFragment.class.getName();

    public static void show(@Nullable FragmentManager fragmentManager, String sessionId, int fileMode, ZmFolder zmFolder, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, SESSION_FILES_FRAGMENT_TAG, null)) {
            SessionFilesDialog sessionFilesDialog = new SessionFilesDialog();
            Bundle args = ZmBundleUtils.ofStringAndInt("sessionId", sessionId, "fileMode", fileMode);
            // A null folder leaves fileStorageInfo out of the arguments rather than storing a null
            // entry.
            if (zmFolder != null) {
                args.putSerializable("fileStorageInfo", zmFolder);
            }
            // Added to the bundle that ofStringAndInt returned, next to sessionId and fileMode.
            args.putInt("route_request_code", requestCode);
            sessionFilesDialog.setArguments(args);
            sessionFilesDialog.showNow(fragmentManager, SESSION_FILES_FRAGMENT_TAG);
        }
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        // 0.7f is passed straight to DialogFactory.createDialog, which decides its effect.
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if ((dialog instanceof AlertDialog) && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
