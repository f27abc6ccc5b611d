package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens the meeting chat as a dialog over the screen it is asked from (the waiting room, the
 * backstage), to everyone or to one user.
 */
public class ChatDialogLauncher {

    public static void show(@NonNull ZMActivity activity, int chatType, @Nullable Long receiverId) {
        ChatLauncher.open(new ChatLauncher.Request(chatType, receiverId, true));
    }
}
