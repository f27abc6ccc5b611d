/*
 * Owns the meeting channel and the meeting's notification ids. Each show method gets the
 * NotificationManager from the given context, returns quietly when there is none, and posts
 * through post. post sets up the channel first and uses the id as the slot, so a new post of one
 * kind replaces the previous one. Each cancel method clears one id.
 */
package com.belrozo.videobox.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The app's notification kinds; a screen opened from one names it when it is started. The
 * meeting's notifications (participants on hold, a waiting-room entry) go on the meeting channel, one
 * notification per kind.
 */
public final class NotificationMgr {
    /** The channel of the meeting's notifications. */
    public static final String MEETING_CHANNEL_ID = "zm_meeting_channel";
    /** The meeting's own notification (removed once the meeting screen shows). */
    public static final int NOTIFICATION_ID_CONF = 5;
    /**
     * Slot for the on-hold list; posting again with a new list replaces the one shown.
     */
    public static final int NOTIFICATION_ID_ON_HOLD = 6;
    /** The participants-list notification (a waiting-room entry opens the list). */
    public static final int NOTIFICATION_ID_PLIST = 7;

    private NotificationMgr() {
    }

    public enum NotificationType {
        LOGIN_NOTIFICATION
    }

    @Nullable
    private static NotificationManager manager(@Nullable Context context) {
        // A null context gives null, so every public method does nothing without a context.
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sets up the meeting channel (Android O and later need a channel before posting). */
    public static void initNotifications(@NonNull Context context) {
        NotificationManager nm = manager(context);
        // Before Android O there are no channels, and NotificationCompat ignores the channel id
        // given to its builder.
        if (nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Creating a channel whose id already exists does not add a second one, which is why post
        // can call this every time. The channel's visible name comes from a string resource.
        nm.createNotificationChannel(new NotificationChannel(MEETING_CHANNEL_ID,
                context.getString(R.string.zm_notification_channel_meeting), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void removeConfNotification() {
        // Uses the global context rather than one from a caller, and does nothing when there is
        // none.
        NotificationManager nm = manager(VideoBoxApplication.getGlobalContext());
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID_CONF);
        }
    }

    /** Tells the host who waits on hold (names joined by commas); nobody on hold removes it. */
    public static void showOnHoldUserNotification(@Nullable Context context, @Nullable List<CmmUser> users) {
        NotificationManager nm = manager(context);
        if (nm == null) {
            return;
        }
        // Null and empty both mean nobody is waiting, so the notification is cleared rather than
        // shown with no names.
        if (users == null || users.isEmpty()) {
            nm.cancel(NOTIFICATION_ID_ON_HOLD);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (CmmUser user : users) {
            // A separator goes only between names: [A, B] gives "A, B".
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(user.getScreenName());
        }
        // names is passed as a format argument, and its string fills the placeholder of the
        // resource text.
        post(context, nm, NOTIFICATION_ID_ON_HOLD, context.getString(R.string.zm_notification_on_hold_title),
                context.getString(R.string.zm_notification_on_hold_text, names));
    }

    public static void showRaiseHandNotification(@Nullable Context context) {
        NotificationManager nm = manager(context);
        // Uses the participants-list slot, so cancelPListNotification removes it as well.
        if (nm != null) {
            post(context, nm, NOTIFICATION_ID_PLIST, context.getString(R.string.zm_notification_raise_hand_title),
                    context.getString(R.string.zm_notification_raise_hand_text));
        }
    }

    public static void cancelPListNotification(@Nullable Context context) {
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID_PLIST);
        }
    }

    private static void post(@NonNull Context context, @NonNull NotificationManager nm, int id,
                             @NonNull String title, @NonNull String text) {
        // The channel is set up on every post, so posting does not depend on initNotifications
        // having been called earlier.
        initNotifications(context);
        // setAutoCancel makes a tap on the notification dismiss it.
        nm.notify(id, new NotificationCompat.Builder(context, MEETING_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}
