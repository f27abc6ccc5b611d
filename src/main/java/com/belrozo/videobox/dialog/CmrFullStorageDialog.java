/*
 * A fixed notice with a title and only an OK button. It has no show method of its own, so other
 * code must create an instance and show it through the base class's helpers.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** The cloud recording stopped because its storage is full. */
public class CmrFullStorageDialog extends MeetingAlertDialog {
    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_recording);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_cmr_full_storage);
    }
}
