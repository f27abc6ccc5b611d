// Stands in for the native engine's main board: the engine process object the app starts once;
// its meeting is StandInMeeting. It also stands for the sign-in service that an SSO token URL
// reaches.
package com.belrozo.videobox.mainboard;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;

import java.util.ArrayList;
import java.util.List;

public class Mainboard {
    private static final Mainboard INSTANCE = new Mainboard();

    private boolean mInitialized;
    private final List<String> mUrlActions = new ArrayList<>();

    @NonNull
    public static Mainboard getMainboard() {
        return INSTANCE;
    }

    /** Starts the engine (once): a fresh meeting engine. */
    public void initialize(@NonNull Context context) {
        if (mInitialized) {
            return;
        }
        StandInMeeting.reset();
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * A login or join URL handed to the engine. A single sign-on token URL (sso?token=...) signs
     * the user in, standing for the sign-in service, and the signed-in user's meeting list is
     * reported as loaded.
     */
    public void notifyUrlAction(@Nullable String url) {
        if (url != null) {
            mUrlActions.add(url);
            String token = url.contains("sso?token=") ? Uri.parse(url).getQueryParameter("token") : null;
            if (token != null && !token.isEmpty()) {
                StandInMeeting.get().setOn("ptSignedOn", true);
                ZMPTIMeetingMgr.getInstance().onMeetingListLoadDone(new ZMPTIMeetingMgr.SourceMeetingList(0,
                        PTApp.getInstance().getMeetingHelper().getMeetingList()));
            }
        }
    }

    /** A join link handed to the engine with the name to join under (kept when empty). */
    public void joinByUrl(@Nullable String url, @Nullable String screenName) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (screenName != null && !screenName.isEmpty()) {
            StandInMeeting.get().setMyName(screenName);
        }
        mUrlActions.add(url);
    }

    /** The URLs handed to the engine so far, oldest first. */
    @NonNull
    public List<String> getUrlActions() {
        return new ArrayList<>(mUrlActions);
    }

    @NonNull
    public String getDeviceDefaultName() {
        return Build.MODEL == null ? "Android" : Build.MODEL;
    }
}
