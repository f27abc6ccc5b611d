/*
 * Sets up the process once in onCreate. It publishes itself as the static instance, registers an
 * exception reporter, and starts the secure container runtime and its database bridge. It then
 * initializes the mainboard, stores three conference instances with their event sinks pointed at
 * the conference controller, and installs lifecycle and memory hooks. Conference-service state is
 * a single flag: onConfProcessStarted and stopConfService flip it and notify listeners only on a
 * real change. Several queries all read that same flag.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.jni.ZmConfBoMasterCallback;
import com.belrozo.videobox.conference.jni.ZmConfDefaultCallback;
import com.belrozo.videobox.conference.jni.ZmConfGRCallback;
import com.belrozo.videobox.conference.jni.confinst.ZmBoMasterConfInst;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.ZmGRConfInst;
import com.belrozo.videobox.database.DBCallBackUI;
import com.belrozo.videobox.database.GDSQLiteDataBaseHelper;
import com.belrozo.videobox.mainboard.Mainboard;
import com.solmetro.gd.GDAndroid;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;
import us.zoom.androidlib.app.lifecycle.ActivityStateListener;
import us.zoom.androidlib.service.ExceptionReporter;
import us.zoom.androidlib.service.ServiceRegistry;
import us.zoom.androidlib.util.BitmapCache;

/**
 * The app's process. The meeting runs in this same process here, so the "conference process"
 * is a flag that follows the conference service's start and stop.
 */
public class VideoBoxApplication extends Application {
    /**
     * Stays null until onCreate runs; getNonNullInstance throws before then.
     */
    @Nullable
    private static VideoBoxApplication sInstance;

    private boolean mConfProcessRunning;
    private boolean mConfUIPreloaded;
    /**
     * Notification iterates over a copy, so a listener may add or remove listeners from inside its
     * callback.
     */
    private final List<IConfProcessListener> mConfProcessListeners = new ArrayList<>();

    /** Told when the conference process starts and stops. */
    public interface IConfProcessListener {
        void onConfProcessStarted();

        void onConfProcessStopped();
    }

    @Nullable
    public static VideoBoxApplication getInstance() {
        return sInstance;
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("VideoBoxApplication is not created yet");
        }
        return sInstance;
    }

    @Nullable
    public static Context getGlobalContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and all other setup, so code reached from the
        // initializers below can already get the instance.
        sInstance = this;
        super.onCreate();
        // Errors the libraries report (a wrong-thread report among them) are logged.
        ServiceRegistry.getInstance().registerService(ExceptionReporter.class, (thread, error, extra) ->
                Log.w("ExceptionReporter", "reported on thread " + thread.getName(), error));
        // The secure container's runtime starts with the app; its files live in the app's storage.
        GDAndroid.getInstance().applicationInit(this);
        // Follows the container's authorization and tells the live screens when it is authorized.
        GDSDKStateReceiver.getInstance().register();
        // The secure SQLite bridge for the meeting engine opens its databases with this context.
        GDSQLiteDataBaseHelper.getInstance().initilize(this);
        // The engine is handed the bridge it calls for its databases.
        DBCallBackUI.getInstance().initialize();
        Mainboard.getMainboard().initialize(this);
        ConfInstMgr.getInstance().putConfInst(1, ZmDefaultConfInst.getDefaultConfInst());
        ConfInstMgr.getInstance().putConfInst(2, ZmBoMasterConfInst.getInstance());
        ConfInstMgr.getInstance().putConfInst(4, ZmGRConfInst.getInstance());
        // The instances' conference sinks hand the engine's events to the meeting core.
        ZmConfDefaultCallback.getInstance().setConfEventListener(ConfControllerMgr.getInstance());
        ZmConfBoMasterCallback.getInstance().setConfEventListener(ConfControllerMgr.getInstance());
        ZmConfGRCallback.getInstance().setConfEventListener(ConfControllerMgr.getInstance());
        // Foreground/background tracking of the process and its activities. Once an activity is
        // steadily in front, the UI tasks that waited for one run on it.
        registerActivityLifecycleCallbacks(ActivityLifecycleMgr.getInstance());
        ActivityLifecycleMgr.getInstance().addListener(new ActivityStateListener() {
            @Override
            public void onMoveToBackground() {
            }

            @Override
            public void onUIMoveToForeground(Activity activity) {
                // Only ZMActivity instances are handed on; other activities coming to the front
                // run no waiting tasks.
                if (activity instanceof ZMActivity) {
                    ForegroundTaskManager.getInstance().onActivityVisible((ZMActivity) activity);
                }
            }
        });
        // The bitmap cache gives memory back when the system asks for it.
        registerComponentCallbacks(BitmapCache.getInstance());
    }

    /** This build is the app itself, not the SDK flavour. */
    public boolean isSDKMode() {
        return false;
    }

    /** The main app (PT) and the meeting share this process. */
    public boolean isPTApp() {
        return true;
    }

    /** Registers a listener for the conference process's start and stop; a second add is ignored. */
    public void addConfProcessListener(@NonNull IConfProcessListener listener) {
        // Matching uses equals, so each listener is notified once per event even if it is added
        // twice.
        if (!mConfProcessListeners.contains(listener)) {
            mConfProcessListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeConfProcessListener(@NonNull IConfProcessListener listener) {
        mConfProcessListeners.remove(listener);
    }

    public boolean isConfProcessRunning() {
        return mConfProcessRunning;
    }

    /**
     * This query and isConfServiceAlive both report the running flag, so nothing here tells ready
     * from running.
     */
    public boolean isConfProcessReady() {
        return mConfProcessRunning;
    }

    public boolean isConfServiceAlive() {
        return mConfProcessRunning;
    }

    public void setConfUIPreloaded(boolean preloaded) {
        mConfUIPreloaded = preloaded;
    }

    /** The conference service started: the conference process runs. */
    public void onConfProcessStarted() {
        // Repeated starts notify only once. For example, two starts and then one stop produce one
        // start callback and one stop callback.
        if (mConfProcessRunning) {
            return;
        }
        mConfProcessRunning = true;
        for (IConfProcessListener listener : new ArrayList<>(mConfProcessListeners)) {
            listener.onConfProcessStarted();
        }
    }

    public void stopConfService() {
        // Both flags are cleared even when not running. The service stop and the callbacks happen
        // only on a change from running to stopped.
        boolean wasRunning = mConfProcessRunning;
        mConfProcessRunning = false;
        mConfUIPreloaded = false;
        if (wasRunning) {
            // Asks the system to stop ConfService; this runs only when the flag was set.
            stopService(new android.content.Intent(this, ConfService.class));
            for (IConfProcessListener listener : new ArrayList<>(mConfProcessListeners)) {
                listener.onConfProcessStopped();
            }
        }
    }

    /**
     * Does the same as stopConfService, and no separate process is ended, because the meeting
     * shares this one.
     */
    public void killConfProcess() {
        stopConfService();
    }
}
