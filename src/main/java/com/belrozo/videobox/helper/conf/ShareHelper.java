/*
 * Holds one fixed share choice: useBlackToolbarForWebShare returns true on every call.
 */
package com.belrozo.videobox.helper.conf;

/**
 * Share choices of the meeting screen.
 */
public class ShareHelper {

    private ShareHelper() {
    }

    /** A shared web page keeps a plain black top bar over it, so the page's colours don't clash. */
    public static boolean useBlackToolbarForWebShare() {
        return true;
    }
}
