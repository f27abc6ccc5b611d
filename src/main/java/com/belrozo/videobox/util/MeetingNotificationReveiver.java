/*
 * Either posts or cancels one ongoing notification under NOTIFICATION_ID_MEETING, depending on
 * whether PTApp reports an active call. The same showNotification call therefore both shows the
 * notification and clears it.
 */
package com.belrozo.videobox.util;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.videomeetings.R;

/**
 * The reminder, shown on the home screens, that a meeting is still going on: it names the meeting
 * number and is removed once no meeting is active.
 */
public final class MeetingNotificationReveiver {
    /**
     * Differs from NotificationMgr's ids 5, 6 and 7, so this notification never replaces one of
     * those.
     */
    public static final int NOTIFICATION_ID_MEETING = 8;

    private MeetingNotificationReveiver() {
    }

    public static void showNotification(@NonNull Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        PTApp ptApp = PTApp.getInstance();
        // With no active call the notification is cancelled; cancelling an id that is not showing
        // does nothing.
        if (!ptApp.hasActiveCall()) {
            nm.cancel(NOTIFICATION_ID_MEETING);
            return;
        }
        // Android O and later need the channel to exist before notify, so it is set up first on
        // every call.
        NotificationMgr.initNotifications(context);
        // setOngoing keeps the user from swiping it away, so it goes only when this method runs
        // with no active call. Posting again under the same id updates the notification already
        // shown.
        nm.notify(NOTIFICATION_ID_MEETING, new NotificationCompat.Builder(context, NotificationMgr.MEETING_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.zm_notification_meeting_in_progress))
                .setContentText(context.getString(R.string.zm_notification_meeting_number,
                        String.valueOf(ptApp.getActiveMeetingNo())))
                .setOngoing(true)
                .build());
    }
}
