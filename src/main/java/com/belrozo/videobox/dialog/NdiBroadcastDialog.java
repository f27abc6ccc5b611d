/*
 * A stay-or-leave notice with fixed text and no arguments; its buttons and their actions come from
 * StayOrLeaveDialog.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Tells that the meeting is broadcast to the local network; staying agrees to it. */
public class NdiBroadcastDialog extends StayOrLeaveDialog {
    /** The dialog shown, or null when it can't be shown now. */
    @Nullable
    public static NdiBroadcastDialog show(@Nullable ZMActivity activity) {
        if (activity == null) {
            return null;
        }
        // Passes on showOnce's result, which is null when the manager refuses the dialog, so a
        // caller keeps the instance only when it really appeared.
        return showOnce(activity.getSupportFragmentManager(), new NdiBroadcastDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_ndi_broadcast);
    }
}
