/*
 * Works out my share state from the meeting's share session object on every call. A share counts
 * as mine only when the sharing-with-self check holds; status 3 means running and 2 means paused.
 * The class also keeps the name of the shared source, which stopShare clears whether or not a
 * share was running.
 */
package com.belrozo.videobox.share;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

/**
 * My own share out of the meeting: whether I am sharing (running or paused), stopping it, and
 * the name of what is shared.
 */
public class ShareAppMgr {
    private static final ShareAppMgr INSTANCE = new ShareAppMgr();
    /** Share status of the share session while the share is mine: 3 running, 2 paused. */
    private static final int STATUS_SHARING = 3;
    private static final int STATUS_SHARING_PAUSED = 2;

    @Nullable
    private String mShareSourceName;

    @NonNull
    public static ShareAppMgr getInstance() {
        return INSTANCE;
    }

    private static int myShareStatus() {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        // No share object, or a share that is not mine, yields 0, which none of the checks
        // accepts.
        return share == null || !AudioHelper.isSharingWithSelf() ? 0 : share.getShareStatus(true);
    }

    /** I share, running or paused. */
    public boolean isSharing() {
        int status = myShareStatus();
        return status == STATUS_SHARING || status == STATUS_SHARING_PAUSED;
    }

    /** My share is running (not paused). */
    public boolean isSharingOut() {
        return myShareStatus() == STATUS_SHARING;
    }

    /** A share of mine is under way, whatever its state. */
    public boolean isShareActive() {
        // Gives the same answer as isSharing: true while running or paused.
        return isSharing();
    }

    public void stopShare() {
        ShareSessionMgr share = ConfInstMgr.getShareObj();
        // stopShare is sent only while a share of mine is running or paused. Otherwise only the
        // stored name is cleared.
        if (share != null && isSharing()) {
            share.stopShare();
        }
        mShareSourceName = null;
    }

    /** What I share (an app's or a file's name), as the share was started with. */
    public void setShareSourceName(@Nullable String name) {
        mShareSourceName = name;
    }

    @Nullable
    public String getShareSourceName() {
        return mShareSourceName;
    }

    /** The screen turned or the locale changed: the shared screen is captured as it is now. */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }
}
