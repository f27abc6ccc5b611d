package com.belrozo.videobox.util;

/**
 * The app's notification kinds; a screen opened from one names it when it is started.
 */
public final class NotificationMgr {
    private NotificationMgr() {
    }

    public enum NotificationType {
        LOGIN_NOTIFICATION
    }
}
