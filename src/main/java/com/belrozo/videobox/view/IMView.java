/*
 * A non-instantiable holder for StartMeetingFailedDialog. Its static show opens an error
 * CallMessageDialog, built from the error code, in the given manager under the caller's tag.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.CallMessageDialog;

/**
 * The chat screen's helpers used outside it: the notice that a meeting could not be started.
 */
public final class IMView {
    private IMView() {
    }

    /** Tells the user a meeting could not be started, with the engine's error code. */
    public static final class StartMeetingFailedDialog {
        private StartMeetingFailedDialog() {
        }

        public static void show(@Nullable FragmentManager fm, @NonNull String tag, int errorCode) {
            // Showing after the state is saved would throw from the fragment commit, so the notice
            // is dropped then, as it is when there is no manager.
            if (fm == null || fm.isStateSaved()) {
                return;
            }
            // The numeric code is passed as text through String.valueOf; for example, 5 becomes
            // "5".
            CallMessageDialog.newInstanceForError(String.valueOf(errorCode)).show(fm, tag);
        }
    }
}
