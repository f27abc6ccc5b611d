package com.belrozo.videobox;

import android.app.Activity;

import us.zoom.androidlib.app.ZMActivity;

/** Starts the app as a person would and lets the secure container authorize it. */
public final class AppStartHelper {
    private AppStartHelper() {
    }

    public static Activity startAuthorized() {
        Activity front = AppStart.launch();
        ((ZMActivity) front).onGDAuthorized();
        return front;
    }
}
