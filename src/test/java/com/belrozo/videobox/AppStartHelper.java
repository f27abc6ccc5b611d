/*
 * Starts the app through AppStart.launch, which may already authorize at the gate, then authorizes
 * again. It idles the main looper so the posted work runs, and returns the front activity launch
 * ended on.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solmetro.gd.GDAndroid;

/** Starts the app as a person would and lets the secure container authorize a local identity. */
public final class AppStartHelper {
    private AppStartHelper() {
    }

    public static Activity startAuthorized() {
        Activity front = AppStart.launch();
        GDAndroid.getInstance().authorize("local-test-user");
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }
}
