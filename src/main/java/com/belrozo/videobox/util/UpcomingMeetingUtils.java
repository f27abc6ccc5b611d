/*
 * Reads the engine's meeting list from PTApp, keeps the meetings whose end (start plus duration in
 * minutes) is still ahead, and sorts them by start. getRefreshDelays turns that list into the
 * waits until each future start or end, for a caller to schedule its next reload.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home screens' view of the engine's scheduled meetings: the ones not over yet, and when the
 * list must be looked at again (a meeting starts or ends).
 */
public final class UpcomingMeetingUtils {
    /**
     * Start times are in milliseconds and durations in minutes, so each duration is multiplied by
     * this.
     */
    private static final long MINUTE_MS = 60 * 1000L;

    private UpcomingMeetingUtils() {
    }

    /**
     * The scheduled meetings that have not ended, earliest start first; null when the engine has
     * no meeting list.
     */
    @Nullable
    public static List<ScheduledMeetingItem> getUpcomingMeetingItems() {
        List<MeetingInfoProtos.MeetingInfoProto> meetings = PTApp.getInstance().getMeetingHelper().getMeetingList();
        if (meetings == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<ScheduledMeetingItem> items = new ArrayList<>();
        for (MeetingInfoProtos.MeetingInfoProto meeting : meetings) {
            // Example: a meeting that started 30 minutes ago and lasts 60 ends 30 minutes from
            // now, so it is kept. A meeting that ends exactly now is dropped.
            if (meeting.getStartTime() + meeting.getDuration() * MINUTE_MS > now) {
                items.add(ScheduledMeetingItem.fromMeetingInfo(meeting));
            }
        }
        // Collections.sort is stable, so meetings with the same start keep the engine's order.
        Collections.sort(items, new Comparator<ScheduledMeetingItem>() {
            @Override
            public int compare(ScheduledMeetingItem a, ScheduledMeetingItem b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        return items;
    }

    /**
     * Milliseconds from now to each start and end still ahead, soonest first.
     */
    @NonNull
    public static List<Long> getRefreshDelays(@Nullable List<ScheduledMeetingItem> items) {
        // Always a new list, empty for null input, so callers need no null check.
        List<Long> delays = new ArrayList<>();
        if (items == null) {
            return delays;
        }
        long now = System.currentTimeMillis();
        for (ScheduledMeetingItem item : items) {
            // Delays of zero or less are in the past and skipped, so a meeting that has already
            // started adds only its end.
            long start = item.getStartTime() - now;
            long end = item.getStartTime() + item.getDuration() * MINUTE_MS - now;
            if (start > 0) {
                delays.add(start);
            }
            if (end > 0) {
                delays.add(end);
            }
        }
        // Example: one meeting starting in 10 minutes and lasting 30 gives [600000, 2400000]. A
        // second meeting starting in 5 minutes puts its 300000 first after sorting.
        Collections.sort(delays);
        return delays;
    }
}
