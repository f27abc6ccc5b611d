/*
 * Starts SimpleInMeetingActivity with an intent that names ConfChatFragment by class and carries
 * the arguments built by ConfChatFragment.arguments(null), so the receiver id is 0.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Opens the meeting chat (ConfChatFragment) from a meeting screen as a full screen over it, in the
 * one-page host of the meeting's pages.
 */
public class ChatLauncher {

    /** Opens the chat with everyone, as a full screen. */
    public static void show(@NonNull ZMActivity activity) {
        Intent intent = new Intent(activity, SimpleInMeetingActivity.class);
        intent.putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, ConfChatFragment.class.getName());
        intent.putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, ConfChatFragment.arguments(null));
        // It is started from the given activity with no flags and no request for a result.
        activity.startActivity(intent);
    }
}
