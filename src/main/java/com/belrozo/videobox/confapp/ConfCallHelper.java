/*
 * Remembers a pending action, either an incoming call invitation or a join-by-URL switch, and
 * carries it out once the current conference instance is destroyed. init clears the pending state
 * and registers a listener with PTUI only once. That listener's onVideoConfInstanceDestroyed runs
 * the action and then clears the state again. An invitation wins over a URL action when both are
 * set.
 */
package com.belrozo.videobox.confapp;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;

import us.zoom.androidlib.app.ZMActivity;

public class ConfCallHelper {
    private static ConfCallHelper instance;
    /**
     * Set once by init. A non-null value means the listener is already registered with PTUI, so
     * repeated init calls do not add a second one.
     */
    PTUI.IPTAppSinkGoodUIListener listener = null;
    private PTAppProtos.InvitationItem mInvitationItem;
    private String mScreenName;
    private String mUrlAction;

    public static synchronized ConfCallHelper getInstance() {
        ConfCallHelper confCallHelper;
        synchronized (ConfCallHelper.class) {
            if (instance == null) {
                instance = new ConfCallHelper();
            }
            confCallHelper = instance;
        }
        return confCallHelper;
    }

    private ConfCallHelper() {
    }

    public String getUrlAction() {
        return this.mUrlAction;
    }

    public void init() {
        // Runs on every init, so any action stored earlier is dropped.
        reset();
        if (this.listener == null) {
            this.listener = new PTUI.IPTAppSinkGoodUIListener() {
                @Override
                public void onVideoConfInstanceDestroyed() {
                    if (ConfCallHelper.this.mInvitationItem != null) {
                        // Falls back to the application instance when no activity is in front, so
                        // acceptCall gets a non-null context.
                        ContextWrapper frontActivity = ZMActivity.getFrontActivity();
                        if (frontActivity == null) {
                            frontActivity = VideoBoxApplication.getNonNullInstance();
                        }
                        IncomingCallManager.getInstance().acceptCall(frontActivity, false);
                    } else if (!TextUtils.isEmpty(ConfCallHelper.this.mUrlAction)) {
                        // Reached only when no invitation is set and the URL action is non-empty.
                        // The stored screen name is passed along.
                        JoinByURLActivity.show(VideoBoxApplication.getNonNullInstance(), ConfCallHelper.this.mUrlAction, ConfCallHelper.this.mScreenName, false);
                    }
                    // Clears state after either branch, or when neither applied, so each
                    // destruction triggers at most one stored action.
                    ConfCallHelper.this.reset();
                }
            };
            PTUI.getInstance().addIPTAppSinkGoodUIListener(this.listener);
        }
    }

    public void reset() {
        this.mInvitationItem = null;
        this.mUrlAction = null;
        this.mScreenName = null;
    }

    public void setInvitation(PTAppProtos.InvitationItem invitationItem) {
        this.mInvitationItem = invitationItem;
    }

    /**
     * Both values are stored together, but only a non-empty URL action decides whether the switch
     * runs.
     */
    public void setSwitch(String urlAction, String screenName) {
        this.mUrlAction = urlAction;
        this.mScreenName = screenName;
    }
}
