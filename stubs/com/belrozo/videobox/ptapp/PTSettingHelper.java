// Stands in for the native main-app (PT) engine's settings reader: the user's "ask me before
// leaving a meeting" choice, kept in the stand-in meeting engine's settings.
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class PTSettingHelper {
    public static boolean isAskLeavingEnabled() {
        return StandInMeeting.get().isOn("ptAskLeaving");
    }
}
