/*
 * Sets an app icon badge count through one of several launcher-specific routes, and reports two
 * kinds of notification state. setBadgeCount is the entry point. Under the first ROM check it
 * writes the count into the notification through reflection; otherwise it tries the broadcast
 * route and, only if that declines, the content-provider route. Each route checks its own ROM
 * condition first and returns false when it does not apply. areNotificationsEnabled and
 * isDoNotDisturbActive read NotificationManager state and branch on the OS level reported by
 * ZmOsUtils.
 */
package us.zoom.androidlib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import us.zoom.androidlib.app.ZMActivity;

public class BadgeUtils {
    public static boolean setBadgeCount(Context context, @Nullable Notification notification, int count) {
        try {
            // The reflective path needs the notification itself, so a null notification falls
            // through to the broadcast and provider routes even under this ROM.
            if (RomUtils.isMiui(context) && notification != null) {
                Class clzz = Class.forName("android.app.MiuiNotification");
                Object miuinotification = clzz.newInstance();
                // If these classes lack the looked-up members, the lookups and set calls throw,
                // which lands in the catch and gives false.
                Field field = miuinotification.getClass().getDeclaredField("messageCount");
                field.setAccessible(true);
                field.set(miuinotification, count);
                Field extraNotification = notification.getClass().getField("extraNotification");
                extraNotification.set(notification, miuinotification);
            } else {
                if (!sendBadgeBroadcast(context, count)) {
                    sendHuaweiBadge(context, count);
                }
            }
            // True means only that nothing threw: when neither route applies, both return false
            // and this still returns true.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean sendBadgeBroadcast(Context context, int count) {
        if (!RomUtils.isSamsung()) {
            return false;
        }

        // The count, the package name and a launcher class name travel as extras; true means only
        // that the broadcast was sent, not that any receiver handled it.
        Intent intent = new Intent(
                "android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.belrozo.videobox.GoodAuthActivity");
        context.sendBroadcast(intent);
        return true;
    }

    public static boolean sendHuaweiBadge(Context context, int count) {
        if (!RomUtils.isEmui(context)) {
            return false;
        }


        ZMActivity frontActivity = ZMActivity.getFrontActivity();
        //如果是前台，则不需要处理角标
        boolean isFront = frontActivity != null && frontActivity.isActive();
        // A positive count is skipped while an app activity is in the foreground, but a count of
        // zero always goes through so an existing badge can still be cleared.
        if (count > 0 && isFront) {
            return false;
        }

        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", "com.belrozo.videobox.GoodAuthActivity");
            extra.putInt("badgenumber", count);
            // The launcher's provider is reached through ContentResolver.call; any exception, such
            // as the provider being absent, ends in false below.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 检查是否启用通知
     */
    public static boolean areNotificationsEnabled(@NonNull Context context, @NonNull String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }

        if (ZmOsUtils.isAtLeastO()) {
            if (!manager.areNotificationsEnabled()) {
                return false;
            }
            // A missing channel counts as enabled, because the app-wide switch has already passed.
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            if (channel == null) {
                return true;
            }

            boolean enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            if (!enabled) {
                return false;
            }
        } else if (ZmOsUtils.isAtLeastN()) {
            // Before O there are no channels, so the app-wide importance decides (from N on).
            int importance = manager.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }


        // Below N neither branch runs, so older systems always count as enabled.
        return true;
    }

    /**
     * 是否有免打扰
     */
    public static boolean isDoNotDisturbActive(@Nullable Context context) {
        if (context == null || !ZmOsUtils.isAtLeastM()) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any filter other than INTERRUPTION_FILTER_ALL counts as do-not-disturb, including
        // priority-only, alarms-only, none and unknown.
        return manager != null
                && manager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
