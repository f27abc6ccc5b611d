/*
 * Alert naming the share type that failed. The type, and whether the user may cancel, travel in
 * the arguments, and dismiss closes a shown instance found by its class.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Sharing could not be started; shows the share type that failed. */
public class ShareStartFailedDialog extends MeetingAlertDialog {
    private static final String ARG_SHARE_TYPE = "shareType";
    private static final String ARG_CANCELABLE = "cancelable";

    /** cancelable: whether back or a tap outside may close it. */
    public static void show(@Nullable Context context, @Nullable FragmentManager fm, int shareType,
            boolean cancelable) {
        // A null context shows nothing. The fragment manager is not checked here and goes to
        // showOnce as given.
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_SHARE_TYPE, shareType);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        showOnce(fm, new ShareStartFailedDialog(), args);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        dismissShown(fm, ShareStartFailedDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The raw share type number is formatted into the message, not a name for it.
        return context.getString(R.string.zm_msg_share_start_failed, args().getInt(ARG_SHARE_TYPE));
    }

    @Override
    protected boolean isCancelableByUser() {
        // A missing flag defaults to true, so the dialog can be cancelled unless show asked
        // otherwise.
        return args().getBoolean(ARG_CANCELABLE, true);
    }
}
