/*
 * Joins a meeting through the engine by its number. The string constructor turns typed text into
 * that number and delegates to the full constructor. doStart passes the number, screen name and
 * password to startOrJoinConference with the start flag false.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * Joins a meeting by its number (or by a personal link name made of the number's digits).
 */
public class ZMJoinById extends ZMJoinScene {

    private final long meetingNo;
    @Nullable
    private final String screenName;
    @Nullable
    private final String password;

    /** Joins by the name typed on the join screen: the digits of a meeting number. */
    public ZMJoinById(@Nullable String screenName, @Nullable String name, @Nullable String password,
            boolean noUI, @Nullable String description) {
        // Text that cannot be parsed becomes number 0, which still goes to the engine when the
        // join starts.
        this(parseNumber(name), screenName, password, null, null, description);
    }

    public ZMJoinById(long meetingNo, @Nullable String screenName, @Nullable String password,
            @Nullable String zoomToken, @Nullable String zoomAccessToken, @Nullable String description) {
        this.meetingNo = meetingNo;
        this.screenName = screenName;
        this.password = password;
    }

    private static long parseNumber(@Nullable String name) {
        if (name == null) {
            return 0;
        }
        // Spaces and dashes are stripped first, so "123 456-7890" parses as 1234567890. More than
        // 18 digits, any other character, or nothing left gives 0, which keeps parseLong from
        // overflowing or throwing.
        String digits = name.replaceAll("[\\s-]", "");
        if (digits.isEmpty() || digits.length() > 18 || !digits.matches("\\d+")) {
            return 0;
        }
        return Long.parseLong(digits);
    }

    @Override
    protected int doStart() {
        return PTApp.getInstance().startOrJoinConference(meetingNo, screenName, password, false);
    }
}
