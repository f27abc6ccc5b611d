/*
 * Shows one focus-mode notice at a time under a fixed fragment tag, with the kind of notice
 * carried in the arguments. show closes any notice already up through dismiss, then adds a new
 * NoticeDialog. NoticeDialog picks its message from the kind when its dialog is built.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The focus-mode notice: what focus mode means for the user, one at a time. Kinds: 1 focus mode
 * was started (participants), 2 the user asked about it, 3 the user's share is seen only by the
 * host side, 4 focus mode has ended.
 */
public final class PollingDialogUtil {
    private static final String TAG = "FocusModeNoticeDialog";
    private static final String ARG_KIND = "kind";

    private PollingDialogUtil() {
    }

    public static void show(@Nullable FragmentManager fm, int kind) {
        // A null manager, or one whose state is already saved, shows nothing, because committing
        // the show after the state is saved would throw.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // Closes the current notice first, so a kind 4 sent while kind 1 is up replaces it instead
        // of stacking.
        dismiss(fm);
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KIND, kind);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(TAG);
        // The instanceof check also covers the case where nothing is found under the tag, and
        // dismissAllowingStateLoss lets this work after the state is saved.
        if (fragment instanceof NoticeDialog) {
            ((NoticeDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public static class NoticeDialog extends ZMDialogFragment {
        public NoticeDialog() {
            // Back and a tap outside may close the notice.
            setCancelable(true);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Missing arguments or a missing kind fall back to 2. Any kind other than 1, 3 or 4
            // (say 0 or 7) reaches the default branch, so all of them show the same text as kind
            // 2.
            int kind = getArguments() == null ? 2 : getArguments().getInt(ARG_KIND, 2);
            int message;
            switch (kind) {
                case 1:
                    message = R.string.zm_msg_focus_mode_started;
                    break;
                case 3:
                    message = R.string.zm_msg_focus_mode_share_host_only;
                    break;
                case 4:
                    message = R.string.zm_msg_focus_mode_ended;
                    break;
                default:
                    message = R.string.zm_msg_focus_mode_about;
                    break;
            }
            // The OK button has no listener of its own.
            return new ZMAlertDialog.Builder(requireActivity())
                    .setTitle(R.string.zm_title_focus_mode)
                    .setMessage(message)
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
