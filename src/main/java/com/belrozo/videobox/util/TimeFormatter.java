/*
 * Thin wrappers around DateUtils.formatDateTime with fixed flag sets. The context supplies the
 * locale and the 12/24-hour preference, and the time zone is the device's default.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

/**
 * Dates and times of a meeting as the meeting screen shows them, in the device's locale.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /** The weekday and date ("Thu, Jun 18"), with the year when withYear ("Thu, Jun 18, 2020"). */
    @NonNull
    public static String formatDate(@NonNull Context context, long milliseconds, boolean withYear) {
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        // FORMAT_NO_YEAR is set explicitly because, without either flag, DateUtils shows the year
        // for dates outside the current year.
        flags |= withYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR;
        return DateUtils.formatDateTime(context, milliseconds, flags);
    }

    /** The time of day, in the device's 12/24-hour setting. */
    @NonNull
    public static String formatTime(@NonNull Context context, long milliseconds) {
        // Only the time is shown, so two times on different days can format the same.
        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_TIME);
    }
}
