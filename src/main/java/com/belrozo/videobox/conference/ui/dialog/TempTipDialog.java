/*
 * A modal alert whose only content is one fixed string resource; a static helper closes the
 * instance currently shown.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/** A short notice about an option that can't be used now; closed with the share dialogs. */
public class TempTipDialog extends MeetingAlertDialog {
    /** Closes the shown one; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        // Passes this class to the base class's lookup, so the shown dialog is searched for by
        // this type.
        return dismissShown(fm, TempTipDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_temp_tip);
    }
}
