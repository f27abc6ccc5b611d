package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.database.DBCallBackUI;
import com.belrozo.videobox.database.GDSQLiteDataBaseHelper;
import com.belrozo.videobox.mainboard.Mainboard;
import com.solmetro.gd.GDAndroid;

/**
 * The app's process. The meeting runs in this same process here, so the "conference process"
 * is a flag that follows the conference service's start and stop.
 */
public class VideoBoxApplication extends Application {
    @Nullable
    private static VideoBoxApplication sInstance;

    private boolean mConfProcessRunning;
    private boolean mConfUIPreloaded;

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
        sInstance = this;
        super.onCreate();
        // The secure container's runtime starts with the app; its files live in the app's storage.
        GDAndroid.getInstance().applicationInit(this);
        // Follows the container's authorization and tells the live screens when it is authorized.
        GDSDKStateReceiver.getInstance().register();
        // The secure SQLite bridge for the meeting engine opens its databases with this context.
        GDSQLiteDataBaseHelper.getInstance().initilize(this);
        // The engine is handed the bridge it calls for its databases.
        DBCallBackUI.getInstance().initialize();
        Mainboard.getMainboard().initialize(this);
    }

    /** This build is the app itself, not the SDK flavour. */
    public boolean isSDKMode() {
        return false;
    }

    /** The main app (PT) and the meeting share this process. */
    public boolean isPTApp() {
        return true;
    }

    public boolean isConfProcessRunning() {
        return mConfProcessRunning;
    }

    public boolean isConfProcessReady() {
        return mConfProcessRunning;
    }

    public boolean isConfServiceAlive() {
        return mConfProcessRunning;
    }

    public void setConfUIPreloaded(boolean preloaded) {
        mConfUIPreloaded = preloaded;
    }

    public void stopConfService() {
        mConfProcessRunning = false;
        mConfUIPreloaded = false;
    }

    public void killConfProcess() {
        stopConfService();
    }
}
