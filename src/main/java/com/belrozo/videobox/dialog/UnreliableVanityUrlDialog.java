/*
 * Join confirmation for a link that could not be verified. The meeting's custom notice text is
 * copied into the arguments at show time and, when present, replaces the default warning.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CustomizeInfo;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * Warns that the meeting link could not be verified and asks to join anyway; the meeting's own
 * notice is shown when it has one.
 */
public class UnreliableVanityUrlDialog extends JoinConfirmDialog {
    private static final String ARG_NOTICE = "notice";

    public static void show(@Nullable FragmentManager fm, @Nullable CustomizeInfo info) {
        Bundle args = new Bundle();
        // Only the text is kept, so the dialog does not depend on info after show; a null info
        // stores no notice.
        args.putString(ARG_NOTICE, info == null ? null : info.getContent());
        showOnce(fm, new UnreliableVanityUrlDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        String notice = args().getString(ARG_NOTICE);
        // A non-empty notice is returned as is, with no formatting; a null or empty one falls back
        // to the built-in warning.
        return StringUtils.isEmptyOrNull(notice)
                ? context.getString(R.string.zm_msg_unreliable_vanity_url) : notice;
    }
}
