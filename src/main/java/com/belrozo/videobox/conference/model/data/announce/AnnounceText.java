/*
 * Immutable pair fixed at construction; textRes is a string resource id rather than text, so it is
 * turned into words only where a Context is available.
 */
package com.belrozo.videobox.conference.model.data.announce;

import androidx.annotation.StringRes;

/**
 * A text for the screen reader to announce in the meeting screen: its kind and its string.
 */
public class AnnounceText {

    /**
     * A plain int with no range check.
     */
    private final int type;
    @StringRes
    private final int textRes;

    public AnnounceText(int type, @StringRes int textRes) {
        this.type = type;
        this.textRes = textRes;
    }

    public int getType() {
        return type;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }
}
