/*
 * Turns epoch-millisecond timestamps into display strings and answers calendar questions about
 * them. Most formatters pass a set of DateUtils flags to DateUtils.formatDateTime, which renders
 * in the device locale and default time zone. The relative formatters read the clock themselves
 * and test, in a fixed order, whether the time falls on the same day, the adjacent day, the same
 * week or the same year as now, using isSameDay, isSameWeek and isSameYear. hoursBetween and the
 * two duration formatters take seconds instead of milliseconds. Every method is static and no
 * state is kept between calls.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import us.zoom.androidlib.R;

public class DateTimeUtils {
    public static final long SECONDS_PER_MINUTE = 60;

    public static final long SECONDS_PER_HOUR = 3600;

    public static final long SECONDS_PER_DAY = 24 * 3600;

    public static final long MILLIS_PER_MINUTE = 1000 * 60;

    public static final long MILLIS_PER_HOUR = 1000 * 60 * 60;

    /**
     * Multiplied in int before widening to long; 86,400,000 fits well within the int range.
     */
    public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    // yyyy-MM-ddThh:mm:ssTIMEZONE
    public static final String FORMAT_ISO_OFFSET = "yyyy-MM-dd'T'HH:mm:ssZ";

    // yyyy-MM-ddThh:mm:ss followed by a literal Z
    public static final String FORMAT_ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // yyyy-MM-ddThh:mm:ss.mmmTIMEZONE
    public static final String FORMAT_ISO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @NonNull
    public static String formatFullDate(Context context, long milliseconds) {
        // The flags give an abbreviated weekday and the date, with the year left out even for
        // times outside the current year.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    @NonNull
    public static String formatDateTimeAbbrev(Context context, long milliseconds) {
        // FORMAT_NO_NOON and FORMAT_NO_MIDNIGHT make 12:00 print as a clock time rather than as
        // the word noon or midnight; the other formatters that set them rely on the same effect.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    public static String formatTime12h(long milliseconds) {
        // A new SimpleDateFormat is made on each call, since instances are not safe to share
        // across threads. It uses the default locale and zone, and hh runs 01 to 12, followed by
        // the AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        Date date = new Date(milliseconds);
        return format.format(date);
    }

    public static String formatTime24h(long milliseconds) {
        // HH runs 00 to 23 and seconds are included, so the output looks like 13:05:09 rather than
        // 01:05 PM.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(milliseconds);
        return format.format(date);
    }

    @NonNull
    public static String formatDateUsingSettings(Context context, long milliseconds) {
        // This is the user's date-format pattern from system settings; when none is set, it comes
        // back null or empty.
        String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (!StringUtils.isEmptyOrNull(pattern)) {
            return DateFormat.format(pattern, milliseconds).toString();
        }
        // Without a pattern, falls back to a numeric date that includes the year.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_NOON |
                        DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Format date with abbreviated weekday and year.
     */
    @NonNull
    public static String formatDateShort(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    @NonNull
    public static String formatDateNumeric(Context context, long milliseconds) {
        // The flags give time, abbreviated weekday, date and year; FORMAT_NUMERIC_DATE is not
        // among them.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * 格式化日期。输入input(millseconds)，格式化成：Jun 18, 2020与Apr 01。
     * @param context
     * @param milliseconds 输入的时间
     * @return 格式化后的日期。Jun 18, 2020与Apr 01。
     */
    @NonNull
    public static String formatDateMonthYear(@NonNull Context context, long milliseconds) {
        // Without FORMAT_SHOW_YEAR, DateUtils prints the year only when the time is outside the
        // current year, which yields both sample forms in the comment above.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * 格式化星期，输入input(millseconds)，格式化成：Thu
     * @param context
     * @param milliseconds 输入的时间
     * @return Thu
     */
    @NonNull
    public static String formatTimeOnly(@NonNull Context context, long milliseconds) {
        // Only the abbreviated weekday is produced; no clock time appears.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * 格式化全部日期，输入input(millseconds)，格式化成：Aug 18, 2020
     * @param context
     * @param milliseconds 输入时间
     * @return 格式化后的日期，Aug 18, 2020
     */
    @NonNull
    public static String formatDateTimeFull(@NonNull Context context, long milliseconds) {
        // FORMAT_ABBREV_ALL shortens the month name, and FORMAT_SHOW_YEAR makes the year appear
        // even within the current year.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }


    /**
     * 获取相对时间日期的格式：10:16 AM、Yesterday、本周或本年、Aug 18, 2020
     * @param context
     * @param milliseconds 输入时间
     * @return 相对时间日期
     */
    @NonNull
    public static String formatRelativeDateTime(@NonNull Context context, long milliseconds) {
        // The clock is read once so that every branch below compares against the same instant.
        long curr = System.currentTimeMillis();

        // Exactly 24 hours back; isSameDay then matches any time on that calendar day. With now at
        // 08:00, both 00:30 and 23:50 of the previous day match.
        long yesterday = curr - MILLIS_PER_DAY;
        // today
        if (isSameDay(milliseconds, curr)) {
            return formatTimeShort(context, milliseconds);
        }

        // yesterday
        if (isSameDay(milliseconds, yesterday)) {
            // Checked before the week test, so a time from yesterday gets the
            // zm_lbl_yesterday_196942 string even when it also lies in the current week.
            return context.getString(R.string.zm_lbl_yesterday_196942);
        }

        // this week
        if (isThisWeek(milliseconds)) {
            // Reached for other days in the current week, past or future, and shows only the
            // weekday.
            return formatTimeOnly(context, milliseconds);
        }

        // this year
        if (isThisYear(milliseconds)) {
            // Same calendar year but outside this week: month and day, with the year omitted by
            // DateUtils.
            return formatDateMonthYear(context, milliseconds);
        }

        // Any other year: month, day and year.
        return formatDateTimeFull(context, milliseconds);
    }

    @NonNull
    public static String formatRelativeDateTimeFuture(@NonNull Context context, long milliseconds) {
        long curr = System.currentTimeMillis();

        // Exactly 24 hours ahead, matched by calendar day like the yesterday case in
        // formatRelativeDateTime.
        long tomorrow = curr + MILLIS_PER_DAY;
        // today
        if (isSameDay(milliseconds, curr)) {
            return formatTimeShort(context, milliseconds);
        }

        // tomorrow
        if (isSameDay(milliseconds, tomorrow)) {
            // Checked before the week test, so tomorrow gets the zm_lbl_tomorrow_287600 string
            // rather than a weekday.
            return context.getString(R.string.zm_lbl_tomorrow_287600);
        }

        // this week
        if (isThisWeek(milliseconds)) {
            return formatTimeOnly(context, milliseconds);
        }

        // this year
        if (isThisYear(milliseconds)) {
            return formatDateMonthYear(context, milliseconds);
        }

        return formatDateTimeFull(context, milliseconds);
    }


    /**
     * @param context
     * @param milliseconds
     * @return the time for an item of today, otherwise the relative date together with the time
     */
    @NonNull
    public static String formatRelativeDateWithTime(@NonNull Context context, long milliseconds) {
        // today
        if (isSameDay(milliseconds, System.currentTimeMillis())) {
            return formatTimeShort(context, milliseconds);
        }

        // zm_lbl_date_and_time_196942 takes two arguments, the relative date first and the time
        // second. For yesterday this pairs the zm_lbl_yesterday_196942 text with the time; for an
        // older date it pairs the formatted date with the time.
        return context.getString(R.string.zm_lbl_date_and_time_196942,
                formatRelativeDateTime(context, milliseconds),
                formatTimeShort(context, milliseconds));
    }

    @NonNull
    public static String formatRelativeDateWithTimeFuture(@NonNull Context context, long milliseconds) {
        // today
        if (isSameDay(milliseconds, System.currentTimeMillis())) {
            return formatTimeShort(context, milliseconds);
        }

        // Same pairing, but with the forward-looking relative date, so tomorrow gets its own
        // string.
        return context.getString(R.string.zm_lbl_date_and_time_196942,
                formatRelativeDateTimeFuture(context, milliseconds),
                formatTimeShort(context, milliseconds));
    }

    @NonNull
    public static String formatTodayOrDate(@NonNull Context context, long milliseconds) {
        if (isSameDay(milliseconds, System.currentTimeMillis())) {
            // Unlike formatRelativeDateTime, today is shown by the zm_lbl_today_196942 string
            // instead of the clock time.
            return context.getString(R.string.zm_lbl_today_196942);
        }
        // Today is already handled, so this yields the yesterday string, a weekday or a date.
        return formatRelativeDateTime(context, milliseconds);
    }

    @NonNull
    public static String formatTodayDateAndTime(@NonNull Context context, long milliseconds) {
        // Joins the date part from formatTodayOrDate with the time, for example the today string
        // plus 10:16 AM.
        return context.getString(R.string.zm_lbl_date_and_time_196942,
                formatTodayOrDate(context, milliseconds), formatTimeShort(context, milliseconds));
    }

    @NonNull
    public static String formatTimeAgo(@NonNull Context context, long milliseconds) {
        long curr = System.currentTimeMillis();
        // A time up to and including 60,000 ms back gives the zm_lbl_sec_ago_271177 string, with
        // no count.
        if (isWithinMinute(curr, milliseconds)) {
            return context.getString(R.string.zm_lbl_sec_ago_271177);
        }

        if (isWithinHour(curr, milliseconds)) {
            // Whole minutes by integer division: a time 150,000 ms ago gives 2.
            return context.getString(R.string.zm_lbl_min_ago_271177, (curr - milliseconds) / MILLIS_PER_MINUTE);
        }

        // The hour test comes first, so a time under an hour back is shown in minutes even if it
        // was before midnight; only beyond an hour does the calendar day matter.
        if (isToday(milliseconds)) {
            // Whole hours, truncated: a time 9,000,000 ms (2.5 h) ago gives 2.
            return context.getString(R.string.zm_lbl_hour_ago_271177, (curr - milliseconds) / MILLIS_PER_HOUR);
        }

        // Earlier days fall back to the date-and-time form.
        return formatTodayDateAndTime(context, milliseconds);
    }
    /**
     * Format date with year and time.
     */
    @NonNull
    public static String formatDateWithMonthName(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    /**
     * Format Time : 10:16 AM
     */
    @NonNull
    public static String formatTimeShort(Context context, long milliseconds) {
        // Time only; this is the clock part shared by the relative formatters above.
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    /**
     * Format time with capitalized AM/PM: 10:16 AM
     */
    @NonNull
    public static String formatDateTimeMedium(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON |
                        DateUtils.FORMAT_NO_MIDNIGHT);
    }

    /**
     * Format date with year.
     */
    @NonNull
    public static String formatDateYearMonth(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Format date with weekday, without year.
     */
    @NonNull
    public static String formatDateTimeWithZone(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * format time default: 10:16 AM
     */
    public static String formatTimeDefault(@NonNull Context context, long milliseconds) {
        return formatTimeShort(context, milliseconds);
    }

    @NonNull
    public static String formatTimeZoneWithDST(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Format date and time
     *
     * @param milliseconds
     * @return date and time with capitalized AM/PM
     */
    @NonNull
    public static String formatDateTimeAbbrevWeekday(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_AMPM |
                        DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    /**
     * Only consider date,not considering time
     *
     * @param start Millis
     * @param end   Millis
     * @return int
     */
    public static int daysBetween(long start, long end) {
        // Both ends are first snapped to their day starts, so the time of day is ignored. The
        // result is positive when start falls on a later day than end. It is rounded, as a day
        // across a daylight-saving shift is an hour shorter or longer.
        return (int) Math.round((getLocalDayStartMillis(start) - getLocalDayStartMillis(end)) / (double) MILLIS_PER_DAY);
    }

    /**
     * Format a time relative to now
     *
     * @param time
     * @return
     */
    @NonNull
    public static String formatRelativeTimeSpan(long time) {
        // Measured from the current time; MINUTE_IN_MILLIS sets the smallest unit reported, so
        // seconds are never shown.
        return DateUtils.getRelativeTimeSpanString(time,
                Calendar.getInstance().getTimeInMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static long getLocalDayStartMillis(long ms) {
        TimeZone timeZone = TimeZone.getDefault();
        // The zone's offset at the given time is used, daylight-saving shift included. With +8 h
        // (28,800,000 ms), the result is the UTC midnight boundary moved back by 8 hours.
        long offset = timeZone.getOffset(ms);

        // Shifts into local wall-clock millis, truncates to a whole day and shifts back. With ms =
        // 36,000,000 and +8 h: 64,800,000 / 86,400,000 = 0, and 0 − 28,800,000 = −28,800,000,
        // which is the local midnight before.
        return (ms + offset) / (MILLIS_PER_DAY) * MILLIS_PER_DAY - offset;
    }

    public static boolean isInPast(long millis) {
        long current = System.currentTimeMillis();
        // Strictly earlier: a time equal to now is not in the past.
        return current > millis;
    }

    public static boolean isThisWeek(long millis) {
        // Where a week starts follows the default locale, through isSameWeek.
        return isSameWeek(System.currentTimeMillis(), millis);
    }

    public static boolean isThisYear(long millis) {
        return isSameYear(System.currentTimeMillis(), millis);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    public static String formatDateTimeCalendar(Context context, Calendar cal) {
        // The context is not used; the default-locale java.text date-time format is applied in the
        // calendar's zone.
        return formatCalendar(java.text.DateFormat.getDateTimeInstance(), cal);
    }

    public static int monthsBetween(long millsFrom, long millsTo) {
        Calendar calFrom = Calendar.getInstance();
        Calendar calTo = Calendar.getInstance();

        calFrom.setTimeInMillis(millsFrom);
        calTo.setTimeInMillis(millsTo);

        int monthsPerYear = 12;
        int totalMonths = yearsBetween(millsFrom, millsTo) * monthsPerYear;
        // The year difference in months plus the month-index difference, so days of the month are
        // ignored. From November (index 10) to February (index 1) of the next year: 12 + 1 − 10 =
        // 3. Passing the times in reverse order gives a negative count.
        return totalMonths + calTo.get(Calendar.MONTH) - calFrom.get(Calendar.MONTH);
    }

    /** Whole hours from one time to another, both in seconds (as meeting times are kept). */
    public static int hoursBetween(long fromSeconds, long toSeconds) {
        // Truncates toward zero: 5,400 s gives 1, and a toSeconds earlier than fromSeconds gives a
        // negative count.
        return (int) ((toSeconds - fromSeconds) / SECONDS_PER_HOUR);
    }

    public static int yearsBetween(long start, long end) {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        startTime.setTimeInMillis(start);
        endTime.setTimeInMillis(end);
        // Compares calendar years only, so the last day of one year and the first day of the next
        // are one year apart.
        return (endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR));
    }

    public static String formatDateTimeInZone(Context context, Date date, TimeZone timeZone) {
        // The context is not used; a null zone keeps the default.
        return formatDateTimeFields(java.text.DateFormat.getDateTimeInstance(), date, timeZone);
    }

    /**
     * Format date and time with capitalized AM/PM.
     */
    @NonNull
    public static String formatTimeLong(Context context, long millis) {
        // Same flags as formatDateTimeAbbrevWeekday.
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_AMPM |
                        DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
    }

    @NonNull
    public static String formatDateOnlyAbbrev(Context context, long milliSeconds) {
        // Time and date; DateUtils adds the year only for times outside the current year.
        return DateUtils.formatDateTime(context, milliSeconds,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
    }

    public static long parseDateToMillis(String dataTime, String... argFormat) {
        // Null or empty text gives −1 without trying any format.
        if (StringUtils.isEmptyOrNull(dataTime)) {
            return -1;
        }

        SimpleDateFormat sdf = null;
        Date d = null;
        // Formats are tried in the given order and the first that parses wins. parse(String) need
        // not consume the whole text, so an earlier format that matches only the leading part
        // beats a later one. With no formats passed, the loop does nothing and −1 results.
        for (String format : argFormat) {
            sdf = new SimpleDateFormat(format);
            // Text with no offset, such as FORMAT_ISO_UTC with its literal Z, is read as GMT; a Z
            // pattern letter takes the offset from the text instead.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {
                d = sdf.parse(dataTime);
                break;
            } catch (ParseException e) {
                continue;
            }
        }
        // Reached when every format failed.
        if (d == null) {
            return -1;
        }
        return d.getTime();
    }

    public static boolean isSameMonth(long millis1, long millis2) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis1);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(millis2);

        // The year must match too, since the month alone repeats every year; both calendars use
        // the default zone.
        return start.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                start.get(Calendar.MONTH) == end.get(Calendar.MONTH);
    }

    @SuppressWarnings("deprecation")
    public static boolean isSameDay(long millis1, long millis2) {
        Date d1 = new Date(millis1);
        Date d2 = new Date(millis2);
        // The deprecated Date getters read fields in the default zone. Year, month and day of
        // month are compared together because day of month alone repeats.
        return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() &&
                d1.getDate() == d2.getDate();
    }

    /**
     * Check if two given date are in the same week of a year
     *
     * @param millis1
     * @param millis2
     * @return
     */
    public static boolean isSameWeek(long millis1, long millis2) {
        Date d1 = new Date(millis1);
        Date d2 = new Date(millis2);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(d1);
        calendar2.setTime(d2);

        // Each date is moved back to the first day of its week and the two week starts are
        // compared. Where a week starts follows the default locale.
        calendar1.add(Calendar.DAY_OF_MONTH,
                -((calendar1.get(Calendar.DAY_OF_WEEK) - calendar1.getFirstDayOfWeek() + 7) % 7));
        calendar2.add(Calendar.DAY_OF_MONTH,
                -((calendar2.get(Calendar.DAY_OF_WEEK) - calendar2.getFirstDayOfWeek() + 7) % 7));
        // The two week starts are compared as year plus day of year. A week that spans New Year
        // still matches, because both dates move back to the same starting day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long millis1, long millis2) {
        Date d1 = new Date(millis1);
        Date d2 = new Date(millis2);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(d1);
        calendar2.setTime(d2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static String formatTimeCalendar(Context context, Calendar cal){
        // A null context falls back to the default-locale java.text time format; otherwise
        // Android's getTimeFormat is used, which follows the device 12/24-hour setting.
        return formatCalendar(context == null ? java.text.DateFormat.getTimeInstance() : DateFormat.getTimeFormat(context), cal);
    }

    /**
     * Format the given DateFormat with the passed Calendar.
     *
     * @param dateFormat DateFormat instance.
     * @param cal        Calendar instance.
     *
     * @return Format date string with the passed DateFormat.
     *
     * on error returns null.
     */
    @Nullable
    private static String formatCalendar(java.text.DateFormat dateFormat, Calendar cal) {
        if (dateFormat == null || cal == null) {
            return null;
        }

        // setCalendar makes the output use this calendar's time zone. It changes the format
        // object, which is a fresh instance on every path here.
        dateFormat.setCalendar(cal);
        return dateFormat.format(cal.getTime());
    }

    public static String formatTimeInZone(Context context, Date date, TimeZone zone){
        return formatDateTimeFields(context == null ? java.text.DateFormat.getTimeInstance() : DateFormat.getTimeFormat(context), date, zone);
    }

    public static boolean isTomorrow(long millis) {
        // Exactly 24 hours ahead, then compared by calendar day.
        long tomorrow = System.currentTimeMillis() + MILLIS_PER_DAY;
        return isSameDay(millis, tomorrow);
    }

    public static boolean isYesterday(long millis) {
        long yesterday = System.currentTimeMillis() - MILLIS_PER_DAY;
        return isSameDay(millis, yesterday);
    }

    public static boolean isWithinHour(long current, long millis) {
        long period = current - millis;
        // Inclusive bound: a period of exactly 3,600,000 ms counts as within the hour.
        return period <= MILLIS_PER_HOUR;
    }

    public static boolean isWithinMinute(long current, long millis) {
        long period = current - millis;
        // Inclusive bound: a period of exactly 60,000 ms counts as within the minute.
        return period <= MILLIS_PER_MINUTE;
    }

    public static String formatDateCalendar(Context context, Calendar cal) {
        // Same fallback as formatTimeCalendar, but with a date-only format.
        return formatCalendar(context == null ? java.text.DateFormat.getDateInstance() : DateFormat.getDateFormat(context), cal);
    }

    /**
     * Input is in seconds. Days appear only from 86,400 up and hours only from 3,600 up; minutes
     * and seconds are always written. 90,061 gives 1:01:01:01, 3,725 gives 01:02:05 and 75 gives
     * 01:15.
     */
    public static String formatDuration(long duration){
        StringBuilder stringBuilder = new StringBuilder();

        if (duration >= SECONDS_PER_DAY){
            // The day count is written without padding.
            long day = duration/SECONDS_PER_DAY;
            stringBuilder.append(day);
            stringBuilder.append(":");
            duration %= SECONDS_PER_DAY;
        }
        if (duration >= SECONDS_PER_HOUR){
            long hour = duration/SECONDS_PER_HOUR;
            stringBuilder.append(String.format("%02d",hour));
            stringBuilder.append(":");
            duration %= SECONDS_PER_HOUR;
        }
        if (duration >= SECONDS_PER_MINUTE){
            long minute = duration/SECONDS_PER_MINUTE;
            stringBuilder.append(String.format("%02d",minute));
            stringBuilder.append(":");
            duration %= SECONDS_PER_MINUTE;
        }else{
            // Under a minute, a 00 minutes field is still printed, so 5 gives 00:05.
            stringBuilder.append("00");
            stringBuilder.append(":");
        }
        stringBuilder.append(String.format("%02d",(int)duration));
        return stringBuilder.toString();
    }

    /**
     * Format the given DateFormat with the passed Date and TimeZone.
     *
     * @param dateFormat DateFormat instance.
     * @param date       Date instance.
     * @param timeZone   TimeZone to use. If it's null, just still use the TimeZone in the calendar instance.
     *
     * @return Format date string with the passed DateFormat.
     *
     * on error returns null.
     */
    @Nullable
    private static String formatDateTimeFields(java.text.DateFormat dateFormat, Date date, TimeZone timeZone) {
        if (dateFormat == null || date == null) {
            return null;
        }

        // A fresh default-zone Calendar; when a zone is given, it replaces the default while
        // keeping the same instant.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (timeZone != null) {
            cal.setTimeZone(timeZone);
        }

        return formatCalendar(dateFormat, cal);
    }

    public static String formatDateInZone(Context context, Date date, TimeZone zone) {
        // Same fallback as formatDateCalendar, formatted in the given zone.
        return formatDateTimeFields(context == null ? java.text.DateFormat.getDateInstance() : DateFormat.getDateFormat(context), date, zone);
    }

    /**
     * Always writes three fields from seconds: 59 gives 00:00:59, 3,725 gives 01:02:05, and
     * 360,000 gives 100:00:00, since %02d only sets a minimum width.
     */
    public static String formatDurationHms(long duration){
        StringBuilder stringBuilder = new StringBuilder();

        if (duration >= SECONDS_PER_HOUR){
            long hour = duration/SECONDS_PER_HOUR;
            stringBuilder.append(String.format("%02d",hour));
            stringBuilder.append(":");
            duration %= SECONDS_PER_HOUR;
        }else{
            stringBuilder.append("00");
            stringBuilder.append(":");
        }
        if (duration >= SECONDS_PER_MINUTE){
            long minute = duration/SECONDS_PER_MINUTE;
            stringBuilder.append(String.format("%02d",minute));
            stringBuilder.append(":");
            duration %= SECONDS_PER_MINUTE;
        }else{
            stringBuilder.append("00");
            stringBuilder.append(":");
        }
        stringBuilder.append(String.format("%02d",(int)duration));
        return stringBuilder.toString();
    }
}
