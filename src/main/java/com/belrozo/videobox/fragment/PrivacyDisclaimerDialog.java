/*
 * Shows, before joining, a confirmation that carries the account's own disclaimer text. show
 * stores that text in the fragment's arguments, and getMessage reads it back, so the base dialog
 * always draws the text from there.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.dialog.JoinConfirmDialog;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's own privacy disclaimer (its text set by the account), asked before joining: Join
 * goes on, Leave leaves the meeting.
 */
public class PrivacyDisclaimerDialog extends JoinConfirmDialog {

    private static final String ARG_CONTENT = "content";

    public static void show(@Nullable ZMActivity activity, @NonNull CustomizeInfo customizeInfo) {
        // Without an activity there is no fragment manager, so nothing is shown and the call is a
        // no-op.
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        // The text is put into the arguments rather than a field so that it survives the dialog
        // being re-created by the fragment manager.
        args.putString(ARG_CONTENT, customizeInfo.getContent());
        showOnce(activity.getSupportFragmentManager(), new PrivacyDisclaimerDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // Returns null when the arguments carry no content.
        return args().getString(ARG_CONTENT);
    }
}
