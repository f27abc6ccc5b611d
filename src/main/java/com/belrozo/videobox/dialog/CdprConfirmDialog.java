/*
 * A join-time question whose answers are handled entirely by JoinConfirmDialog. This class only
 * supplies the text and relabels the join button as agree. A null activity drops the request, and
 * the dialog carries no arguments.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** Asks to accept that the meeting's data stays under its host region's privacy rules. */
public class CdprConfirmDialog extends JoinConfirmDialog {
    public static void show(@Nullable ZMActivity activity) {
        if (activity != null) {
            showOnce(activity.getSupportFragmentManager(), new CdprConfirmDialog(), null);
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_cdpr_confirm);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_agree;
    }
}
