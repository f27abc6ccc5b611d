/*
 * A single static entry that hands the activity's support fragment manager and the receiver id
 * straight to ConfChatFragment.showAsDialog, which decides through shouldShow whether anything is
 * shown.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens the meeting chat (ConfChatFragment) as a dialog over the screen it is asked from (the
 * waiting room, the green-room dialog), to everyone (receiverId null) or to one user.
 */
public class ChatDialogLauncher {

    /** chatType: the callers' 0, the meeting's chat. */
    public static void show(@NonNull ZMActivity activity, int chatType, @Nullable Long receiverId) {
        ConfChatFragment.showAsDialog(activity.getSupportFragmentManager(), receiverId);
    }
}
