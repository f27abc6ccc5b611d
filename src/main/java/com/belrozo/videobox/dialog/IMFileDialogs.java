/*
 * Explains that a chat file can't be downloaded. show packs seven values into the arguments. Only
 * the file name, the owner name and the askToAllow flag are read back here to build the message;
 * the session, message, index and web-file values stay in the same Bundle.
 */
package com.belrozo.videobox.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.videomeetings.R;

/**
 * A chat file whose type the account doesn't let be downloaded: names the file and who shared it;
 * with askToAllow it also says whom to ask. The message and file it belongs to travel in its
 * arguments.
 */
public class IMFileDialogs extends MeetingAlertDialog {
    private static final String ARG_SESSION = "sessionId";
    private static final String ARG_MESSAGE = "messageId";
    private static final String ARG_FILE_INDEX = "fileIndex";
    private static final String ARG_WEB_FILE = "webFileId";
    private static final String ARG_FILE_NAME = "fileName";
    private static final String ARG_OWNER = "ownerName";
    private static final String ARG_ASK_TO_ALLOW = "askToAllow";

    public static void show(@Nullable Activity activity, @Nullable String sessionId,
            @Nullable String messageId, int fileIndex, @Nullable String webFileId,
            @Nullable String fileName, @Nullable String ownerName, boolean askToAllow) {
        // A plain Activity has no support fragment manager, so anything that is not a
        // FragmentActivity, including null, is ignored.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_SESSION, sessionId);
        args.putString(ARG_MESSAGE, messageId);
        args.putInt(ARG_FILE_INDEX, fileIndex);
        args.putString(ARG_WEB_FILE, webFileId);
        args.putString(ARG_FILE_NAME, fileName);
        args.putString(ARG_OWNER, ownerName);
        args.putBoolean(ARG_ASK_TO_ALLOW, askToAllow);
        showOnce(((FragmentActivity) activity).getSupportFragmentManager(), new IMFileDialogs(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        Bundle args = args();
        // The file name and the owner fill the string's two placeholders in that order. A missing
        // value comes back from the Bundle as null.
        String message = context.getString(R.string.zm_msg_file_type_not_allowed,
                args.getString(ARG_FILE_NAME), args.getString(ARG_OWNER));
        if (args.getBoolean(ARG_ASK_TO_ALLOW)) {
            // The ask-to-allow sentence is appended after a single space, so the result reads as
            // the base text, a space, then the second string.
            message = message + " " + context.getString(R.string.zm_msg_file_type_ask_allow);
        }
        return message;
    }
}
