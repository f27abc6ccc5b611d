/*
 * Builds time-zone lists and labels such as GMT+5:30. getTimeZoneList reads R.xml.timezones into
 * maps keyed by KEY_ID, KEY_NAME, KEY_GMT and KEY_OFFSET, and getZoneNameById later searches such
 * a list. Offsets come from TimeZone at the current instant, so they include any daylight-saving
 * shift now in effect, and formatGmtOffset turns milliseconds into the GMT text. The day-start
 * helpers work in the default zone.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import us.zoom.androidlib.R;

public class TimeZoneUtils {
    public static final String KEY_ID = "id";

    public static final String KEY_NAME = "name";

    public static final String KEY_GMT = "gmt";

    public static final String KEY_OFFSET = "offset";

    public static final String KEY_TIMEZONE = "timezone";

    private static final int MILLIS_PER_HOUR = 3600000;

    public static List<HashMap<String, Object>> getTimeZoneList(Context context) {
        ArrayList<HashMap<String, Object>> timezoneList = new ArrayList<>();
        long time = Calendar.getInstance().getTimeInMillis();
        try (XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones)){
            // Skips to the first start tag, which is the root element.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }
            // Steps past the root so that the loop walks its children until the root's end tag.
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                // Moves over text and whitespace to the next child; reaching the end of the
                // document returns what has been collected.
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return timezoneList;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(KEY_TIMEZONE)) {
                    // The first attribute is taken as the id, whatever its name. nextText reads
                    // the element's text and leaves the parser on its end tag.
                    String id = xrp.getAttributeValue(0);
                    String displayName = xrp.nextText();
                    addTimeZoneEntry(timezoneList, id, displayName, time);
                }
                // For other elements, skips ahead to the next end tag.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                // Moves past the end tag to the next sibling.
                xrp.next();
            }
        } catch (Exception ignored) {

        }
        // Also reached after an exception, returning only the entries read before it.
        return timezoneList;
    }

    public static String getZoneGmtLabel(String id) {
        int offset = getZoneOffset(id);
        return formatGmtOffset(offset);
    }

    public static int getZoneOffset(String id) {
        long current = Calendar.getInstance().getTimeInMillis();
        TimeZone timeZone = TimeZone.getTimeZone(id);
        // The offset in ms at this instant, daylight saving included. TimeZone.getTimeZone gives
        // GMT for an unknown id, so that case yields 0.
        return timeZone.getOffset(current);
    }

    public static TimeZone getTimeZoneOrDefault(String timeZoneId) {
        if (StringUtils.isEmptyOrNull(timeZoneId)) {
            // A null or empty id uses the device zone.
            return TimeZone.getDefault();
        }
        TimeZone defaultTimeZone = TimeZone.getDefault();
        try {
            // An unknown id yields GMT from TimeZone.getTimeZone, not the device zone; the default
            // remains only if this call throws.
            defaultTimeZone = TimeZone.getTimeZone(timeZoneId);
        } catch (Exception ignored) {

        }
        return defaultTimeZone;
    }

    public static long getLocalDayStartSeconds(long timeMillis) {
        // Local midnight in the default zone, in whole seconds.
        return getStartOfDayMillis(timeMillis) / 1000;
    }

    private static void addTimeZoneEntry(List<HashMap<String, Object>> timezoneList, String id, String name, long time) {
        HashMap<String, Object> item = new HashMap<>();
        item.put(KEY_ID, id);
        item.put(KEY_NAME, name);
        int offset = getZoneOffset(id);
        String gmt = formatGmtOffset(offset);
        item.put(KEY_GMT, gmt);
        // The offset is stored as an Integer in milliseconds, beside its GMT text.
        item.put(KEY_OFFSET, offset);
        timezoneList.add(item);
    }

    public static String formatZoneLabel(String tzId) {
        if (StringUtils.isEmptyOrNull(tzId)) {
            return "";
        }
        TimeZone tz = TimeZone.getTimeZone(tzId);
        String tzDisplay = "";
        if (tz == null) {
            return tzDisplay;
        }
        String gmt = getZoneGmtLabel(tzId);
        tzDisplay = gmt + ", " + tz.getDisplayName();
        return tzDisplay;
    }

    public static String getZoneNameById(List<HashMap<String, Object>> timezoneList, String tzId) {
        if (timezoneList == null || StringUtils.isEmptyOrNull(tzId)) {
            return "";
        }
        for (HashMap<String, Object> timezone : timezoneList) {
            // The first entry whose id matches wins; an id not in the list gives an empty string.
            if (tzId.equals(timezone.get(KEY_ID))) {
                return (String) timezone.get(KEY_NAME);
            }
        }
        return "";
    }

    public static String formatGmtOffset(int offset) {
        // Hours are unpadded and minutes take two digits: −19,800,000 gives GMT-5:30, 3,600,000
        // gives GMT+1:00, and 0 gives GMT+0:00.
        int absOffset = Math.abs(offset);
        StringBuilder builder = new StringBuilder();
        builder.append("GMT");
        if (offset < 0) {
            builder.append('-');
        } else {
            builder.append('+');
        }
        int hour = absOffset / MILLIS_PER_HOUR;
        builder.append(hour);
        int min = absOffset / (1000 * 60) % 60;
        builder.append(':');
        if (min < 10) {
            builder.append('0');
        }
        builder.append(min);
        return builder.toString();
    }

    public static boolean isEastAsiaTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        try {
            String gmt = getZoneGmtLabel(timeZone.getID());
            // Matches offsets from +5:00 through +9:59; +10 and above begin with GMT+1 and do not
            // match.
            return gmt.startsWith("GMT+8")
                    || gmt.startsWith("GMT+9")
                    || gmt.startsWith("GMT+7")
                    || gmt.startsWith("GMT+6")
                    || gmt.startsWith("GMT+5");
        } catch (Exception ignored) {

        }
        // Also reached if anything above throws, and that counts as a match.
        return true;
    }

    public static long getStartOfDayMillis(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // Fields are reset in the default zone, so the result is local midnight, worked out
        // through Calendar rather than by offset arithmetic.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
