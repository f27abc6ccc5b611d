package com.belrozo.videobox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The one-page host (SimpleActivity) opened over the meeting screen; the meeting's UI sessions
 * hand command results to the page it shows.
 */
public class SimpleInMeetingActivity extends SimpleActivity {

    @Override
    public boolean isConfActivity() {
        return true;
    }

    /** The page shown. */
    @Nullable
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
