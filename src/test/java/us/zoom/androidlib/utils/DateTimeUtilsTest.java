/*
 * Checks the strings produced by DateTimeUtils and TimeZoneUtils. setUp pins the default locale
 * and time zone, so the formatted text does not depend on the machine running the tests. Fixed
 * instants come from at, while the relative-time tests work from the current clock.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Date/time formatting for meeting lists and chat, and the time-zone list. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so the instant is exact to the minute. Months are
        // zero-based, hence the Calendar constants.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void twelveHourClockShowsAfternoonHoursAsOneToTwelve() {
        // Hour 14 prints as 02 PM and hour 0 as 12 AM, with the hour always two digits.
        assertEquals("02:05 PM", DateTimeUtils.formatTime12h(at(2026, Calendar.MARCH, 3, 14, 5)));
        assertEquals("12:30 AM", DateTimeUtils.formatTime12h(at(2026, Calendar.MARCH, 3, 0, 30)));
    }

    @Test
    public void chatTimeIsTimeOnlyTodayAndWordPlusTimeForYesterday() {
        long now = System.currentTimeMillis();
        String today = DateTimeUtils.formatRelativeDateWithTime(context, now);
        assertEquals(DateTimeUtils.formatTimeShort(context, now), today);

        long yesterday = now - 24L * 3600 * 1000;
        String text = DateTimeUtils.formatRelativeDateWithTime(context, yesterday);
        assertEquals("Yesterday, " + DateTimeUtils.formatTimeShort(context, yesterday), text);
    }

    @Test
    public void timeAgoCountsWholeMinutesWithinTheHour() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", DateTimeUtils.formatTimeAgo(context, now - 5_000));
        // 150,000 ms is 2.5 minutes and is shown as 2, so minutes are whole and rounded down.
        // 5,000 ms is under a minute and reads as just now.
        assertEquals("2 min ago", DateTimeUtils.formatTimeAgo(context, now - 150_000));
    }

    @Test
    public void hoursBetweenTakesSecondsAsMeetingTimesAre() {
        long nowSeconds = at(2026, Calendar.MARCH, 3, 9, 0) / 1000;
        // Arguments are in seconds. 13 hours plus 59 seconds gives 13 and 3599 seconds gives 0, so
        // partial hours are dropped. An earlier end gives a negative count.
        assertEquals(13, DateTimeUtils.hoursBetween(nowSeconds, nowSeconds + 13 * 3600 + 59));
        assertEquals(0, DateTimeUtils.hoursBetween(nowSeconds, nowSeconds + 3599));
        assertTrue(DateTimeUtils.hoursBetween(nowSeconds, nowSeconds - 2 * 3600) < 0);
    }

    @Test
    public void timeZoneListIsReadFromTheXmlWithGmtLabels() {
        List<HashMap<String, Object>> zones = TimeZoneUtils.getTimeZoneList(context);
        assertTrue(zones.size() > 20);
        assertEquals("Tokyo", TimeZoneUtils.getZoneNameById(zones, "Asia/Tokyo"));
        HashMap<String, Object> tokyo = null;
        for (HashMap<String, Object> zone : zones) {
            if ("Asia/Tokyo".equals(zone.get(TimeZoneUtils.KEY_ID))) {
                tokyo = zone;
            }
        }
        // Tokyo's entry carries its offset as an unpadded hour followed by two-digit minutes.
        assertEquals("GMT+9:00", tokyo.get(TimeZoneUtils.KEY_GMT));
        // An unknown id gives an empty name, not null.
        assertEquals("", TimeZoneUtils.getZoneNameById(zones, "Nowhere/Else"));
    }

    @Test
    public void gmtOffsetPadsMinutesButNotHours() {
        // -12,600,000 ms is -3.5 hours, printed as -3:30, and 20,700,000 ms is 5.75 hours, printed
        // as +5:45. A zero offset never gets a minus sign.
        assertEquals("GMT-3:30", TimeZoneUtils.formatGmtOffset(-12_600_000));
        assertEquals("GMT+5:45", TimeZoneUtils.formatGmtOffset(20_700_000));
        assertFalse(TimeZoneUtils.formatGmtOffset(0).startsWith("GMT-"));
    }
}
