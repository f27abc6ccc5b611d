/*
 * Shows one of seven fixed reasons why sharing cannot start, picked by the integer type stored in
 * its arguments. createTipDialog packs the type and the computer audio flag, show() passes those
 * same arguments to showOnce, and getMessage picks the reason at display time and appends the
 * audio suffix when it applies.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/**
 * Why sharing can't start now, shown instead of the share options: 1 the host locked sharing,
 * 2 someone else shares, 3 sharing would stop the current share, 4 the organization's rules forbid
 * it, 5 shared files are seen by all, 6 the current share is paused (share state 2), 7 the account turned sharing off.
 * When computer audio is being shared, the notices about a running share say that it stops too.
 */
public class ShareTipDialog extends MeetingAlertDialog {
    private static final String ARG_TYPE = "type";
    private static final String ARG_PURE_AUDIO = "viewingPureComputerAudio";

    @NonNull
    public static ShareTipDialog createTipDialog(int type, boolean viewingPureComputerAudio) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putBoolean(ARG_PURE_AUDIO, viewingPureComputerAudio);
        ShareTipDialog dialog = new ShareTipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(@Nullable FragmentManager fm) {
        // The dialog's own arguments are handed to showOnce, so they must have been set by
        // createTipDialog first.
        showOnce(fm, this, getArguments());
    }

    private static int messageOf(int type) {
        switch (type) {
            case 1:
                return R.string.zm_msg_share_locked;
            case 2:
                return R.string.zm_msg_share_others_sharing;
            case 3:
                return R.string.zm_msg_share_will_stop;
            case 4:
                return R.string.zm_msg_share_info_barrier;
            case 5:
                return R.string.zm_msg_share_file;
            case 6:
                return R.string.zm_msg_share_paused;
            default:
                // Type 7, and any value not listed above (0 or 8 included), shows the account
                // limit message.
                return R.string.zm_msg_share_external_limit;
        }
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        int type = args().getInt(ARG_TYPE);
        String message = context.getString(messageOf(type));
        // The audio suffix is added only for types 2 and 3 with the flag set: type 3 with the flag
        // gives the will-stop text, a space, then the suffix, while type 5 with the flag gets no
        // suffix.
        if ((type == 2 || type == 3) && args().getBoolean(ARG_PURE_AUDIO)) {
            message = message + " " + context.getString(R.string.zm_msg_share_audio_suffix);
        }
        return message;
    }
}
