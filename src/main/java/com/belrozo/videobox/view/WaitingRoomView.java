/*
 * Holds one static count shared by every caller in the process; reset puts it back to zero.
 */
package com.belrozo.videobox.view;

/**
 * The waiting room's screen state kept across showings: the unread chat count the waiting room
 * last showed. Cleared when the waiting room state is reset.
 */
public class WaitingRoomView {

    private static int sShownUnreadCount;

    public static void reset() {
        sShownUnreadCount = 0;
    }
}
