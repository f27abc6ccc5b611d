/*
 * Provides only a dismiss entry point, which closes a copy registered under this class's name and
 * ignores whether one existed.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A host-control notice; the meeting screen only closes it when the host's controls change, so
 * nothing here shows it.
 */
public class HostControlDialog extends MeetingAlertDialog {
    public static void dismiss(@Nullable FragmentManager fm) {
        dismissShown(fm, HostControlDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // There is no message text, so a shown copy would have only the default OK button.
        return null;
    }
}
