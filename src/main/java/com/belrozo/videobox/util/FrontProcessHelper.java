/*
 * Asks the ActivityManager for the running processes and looks for one that has this app's uid, a
 * different pid and foreground importance. It returns false whenever the application, the service
 * or the process list is missing.
 */
package com.belrozo.videobox.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.List;

/** Tells whether another process of the app (the meeting's) is the one the user sees. */
public class FrontProcessHelper {
    private static final FrontProcessHelper INSTANCE = new FrontProcessHelper();

    @NonNull
    public static FrontProcessHelper getInstance() {
        return INSTANCE;
    }

    /** True when a process of this app other than this one runs in the foreground. */
    public boolean isOtherProcessAtFront() {
        Context context = VideoBoxApplication.getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; that is treated as no other process being in
        // front.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The same uid marks a process of this app. The pid check skips the calling process,
            // so the caller being in front does not count.
            if (info.pid != myPid && info.uid == Process.myUid()
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
