/*
 * A Serializable set of file search filters passed through Bundles between the search screen and
 * the filter page. It also counts active filters for the filters button. Each filter adds at most
 * one to the count, and the button shows a plain label when the count is zero.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** The filters of a file search: where, what type, when, and sent by whom. */
public class MMSearchFilterParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The session searched in, or a placeholder for all sessions or the starred ones. */
    @Nullable
    public String searchInSelectedSessionId;
    /** The file type searched for (0: any). */
    public int fileType;
    /** The time range searched, in ms (0: open). */
    public long startTime;
    public long endTime;
    /** The sender searched for, or the placeholder for anyone. */
    @Nullable
    public String sentBySelectedJid;
    /** Which filter page these filters belong to (0: files). */
    public int filtersType;
    /** The screen is already inside one session: the session filter is neither applied nor counted. */
    public boolean ignoreSelectedSession;

    /** How many filters are set: the session, a file type other than all (1), the time range, the sender. */
    public int getFiltersCount() {
        int count = 0;
        // Null, empty and the all-sessions placeholder all count as unset. Any session also counts
        // as unset when ignoreSelectedSession is true.
        if (!ignoreSelectedSession && searchInSelectedSessionId != null && !searchInSelectedSessionId.isEmpty()
                && !"filter_selected_type_all_session_id".equals(searchInSelectedSessionId)) {
            count++;
        }
        // Values 0 and 1 both mean unfiltered. For example, fileType 2 with a sender jid and no
        // times gives a count of 2.
        if (fileType > 1) {
            count++;
        }
        // Setting either end counts once, so a range with both ends set still adds only one.
        if (startTime > 0 || endTime > 0) {
            count++;
        }
        if (sentBySelectedJid != null && !sentBySelectedJid.isEmpty()
                && !"search_member_selected_type_anyone_jid".equals(sentBySelectedJid)) {
            count++;
        }
        return count;
    }

    /** The filters button's text: "Filters", with the number set when there are any. */
    @androidx.annotation.NonNull
    public String getFiltersCountText() {
        // The strings come from the application instance rather than a view, so the text can be
        // built without a screen.
        android.content.Context context = com.belrozo.videobox.VideoBoxApplication.getNonNullInstance();
        int count = getFiltersCount();
        return count == 0 ? context.getString(us.zoom.videomeetings.R.string.zm_filters)
                : context.getString(us.zoom.videomeetings.R.string.zm_filters_count, count);
    }
}
