/*
 * The same single-fragment host, also registered with the UI session manager as a
 * normal-conference activity from creation to destruction, and reported as a conference activity.
 */
package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

/**
 * The one-page host (SimpleActivity) opened over the meeting screen; the meeting's UI sessions
 * hand command results to the page it shows.
 */
public class SimpleInMeetingActivity extends SimpleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so on a fresh start the page has already been added. The
        // unregister call in onDestroy pairs with this one.
        UISessionManager.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UISessionManager.getInstance().onActivityDestroy(this);
    }

    @Override
    public boolean isConfActivity() {
        return true;
    }

    /** The page shown. */
    @Nullable
    public Fragment getCurrentFragment() {
        // Looks up the fragment by container id rather than by the class-name tag, so it returns
        // whichever fragment currently fills the content view.
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
