package com.belrozo.videobox.conference.model.data.announce;

/**
 * A text the meeting screen announces to accessibility services: its kind and the string to read.
 */
public class AnnounceText {
    private final int type;
    private final int textResId;

    public AnnounceText(int type, int textResId) {
        this.type = type;
        this.textResId = textResId;
    }
}
