/*
 * Join confirmation whose message names the host when a name was passed, with Agree as the
 * positive label.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/** Tells that the host (named when known) may unmute the user, and asks to join anyway. */
public class UnmuteAudioPrivacyDialog extends JoinConfirmDialog {
    private static final String ARG_HOST = "host";

    public static void showDialog(@Nullable FragmentManager fm, @Nullable String host) {
        Bundle args = new Bundle();
        // The host is stored even when null; getMessage chooses the text from it.
        args.putString(ARG_HOST, host);
        showOnce(fm, new UnmuteAudioPrivacyDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        String host = args().getString(ARG_HOST);
        // Null and empty both count as unknown: showDialog(fm, "") gives the no-host text, and
        // showDialog(fm, "host1") formats host1 into the other text.
        if (StringUtils.isEmptyOrNull(host)) {
            return context.getString(R.string.zm_msg_unmute_audio_privacy_no_host);
        }
        return context.getString(R.string.zm_msg_unmute_audio_privacy, host);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_agree;
    }
}
