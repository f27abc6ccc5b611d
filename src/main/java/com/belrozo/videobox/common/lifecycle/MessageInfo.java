/*
 * Holds a message text with its timestamp and urgency, and converts it to and from a Bundle under
 * KEY_MESSAGE and KEY_POSITION. Only message and position travel through the Bundle, so fromBundle
 * leaves timestamp at 0 and urgent false.
 */
package com.belrozo.videobox.common.lifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class MessageInfo {
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_POSITION = "position";
    @NonNull
    private String message = "";
    private int position = 2;
    private long timestamp;
    private boolean urgent;

    public long getTimestamp() {
        return this.timestamp;
    }

    @NonNull
    public String getMessage() {
        return this.message;
    }

    public int getPosition() {
        return this.position;
    }

    public MessageInfo(@NonNull String message, long timestamp, boolean urgent) {
        this.message = message;
        this.timestamp = timestamp;
        this.urgent = urgent;
        // Position is derived from urgency: urgent true gives 1, false gives 2.
        if (urgent) {
            this.position = 1;
        } else {
            this.position = 2;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, this.message);
        bundle.putInt(KEY_POSITION, this.position);
        return bundle;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    /**
     * Private, so position is set only from urgency or restored by fromBundle.
     */
    private void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    public static MessageInfo fromBundle(@NonNull Bundle bundle) {
        // Uses the private no-argument constructor. Missing keys fall back to an empty message and
        // position 2.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMessage(bundle.getString(KEY_MESSAGE, ""));
        messageInfo.setPosition(bundle.getInt(KEY_POSITION, 2));
        return messageInfo;
    }

    private MessageInfo() {
    }
}
