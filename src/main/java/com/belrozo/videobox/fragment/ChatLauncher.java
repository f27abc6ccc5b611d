package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens the meeting chat from a meeting screen. The chat screen that shows the request reads it
 * here; the request names who the chat is with (null: everyone) and the chat's kind.
 */
public class ChatLauncher {

    /** One request to open the meeting chat. */
    public static final class Request {
        public final int chatType;
        @Nullable
        public final Long receiverId;
        public final boolean asDialog;

        Request(int chatType, @Nullable Long receiverId, boolean asDialog) {
            this.chatType = chatType;
            this.receiverId = receiverId;
            this.asDialog = asDialog;
        }
    }

    @Nullable
    private static Request sPending;

    /** Opens the chat with everyone, as a full screen. */
    public static void show(@NonNull ZMActivity activity) {
        open(new Request(0, null, false));
    }

    static void open(@NonNull Request request) {
        sPending = request;
    }

    /** The chat request not yet taken by a chat screen; taking it clears it. */
    @Nullable
    public static Request takePendingRequest() {
        Request request = sPending;
        sPending = null;
        return request;
    }
}
