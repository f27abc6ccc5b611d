/*
 * Reports how a request to change a user between attendee and panelist ended. The three callbacks
 * resolve a message from resources and hand it to report, which writes it into the page's text
 * view, if one was created, and also shows it as a toast. The page stays silent when it is
 * detached (no context) or when a result is 0. userName is shared with PromotePanelistFragment.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * The webinar's panelist page of the in-meeting screen: it tells the host how a request to make
 * an attendee a panelist (or a panelist an attendee again) ended: declined by the attendee, or
 * failed (result other than 0).
 */
public class PanelistFragment extends Fragment {

    /**
     * Stays null until onCreateView runs, so a callback that arrives before then still shows the
     * toast and only skips the on-page text.
     */
    @Nullable
    private TextView statusView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole page is this one TextView, created in code rather than inflated, so report has
        // a single place to write into.
        statusView = new TextView(inflater.getContext());
        return statusView;
    }

    /** The attendee declined to become a panelist. */
    public void onPromoteDeclined(long userId) {
        // getContext() is null while the fragment is detached, and then nothing is reported at
        // all.
        Context context = getContext();
        if (context != null) {
            report(context.getString(R.string.zm_msg_promote_declined, userName(userId)));
        }
    }

    public void onPromoteResult(long result) {
        Context context = getContext();
        // Only a non-zero result is reported: a result of 0 shows nothing, while a result of 5
        // shows the generic failure text, with no user named.
        if (context != null && result != 0) {
            report(context.getString(R.string.zm_msg_promote_failed));
        }
    }

    public void onDePromoteResult(long result) {
        Context context = getContext();
        if (context != null && result != 0) {
            report(context.getString(R.string.zm_msg_depromote_failed));
        }
    }

    /**
     * The message goes to both outputs in turn, and the toast appears even when the page view does
     * not exist.
     */
    private void report(@NonNull String message) {
        if (statusView != null) {
            statusView.setText(message);
        }
        ZMToast.show(getContext(), message, 1);
    }

    /** The user's screen name, or "" when the meeting has no such user. */
    @NonNull
    static String userName(long userId) {
        // Both a missing user and a null screen name become "", so the declined message still gets
        // its format argument and never receives null.
        CmmUser user = ConfInstMgr.getUserById(userId);
        String name = user == null ? null : user.getScreenName();
        return name == null ? "" : name;
    }
}
