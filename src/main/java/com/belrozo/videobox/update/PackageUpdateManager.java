/*
 * Process-wide singleton that fronts ConfigManager for package updates. Update state, error code,
 * progress, total bytes, installing and starting an update are each read from or forwarded to
 * ConfigManager.getInstance. The constructor configures ConfigManager with lambdas that read the
 * package name and checksum from PTApp when invoked, not at construction. installApk stands apart
 * and hands an APK URI to the system installer through an ACTION_VIEW intent.
 */
package com.belrozo.videobox.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.IntentLauncher;

import java.io.File;
import java.util.HashMap;

import us.zoom.androidlib.util.TaskMarker;
import us.zoom.androidlib.utils.UriUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.videomeetings.R;
import us.zoom.videomeetings.common.ConfigManager;

public class PackageUpdateManager {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 3;
    public static final int STATUS_INSTALLING = 4;
    public static final int STATUS_FAILED = 5;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FORCE = 2;
    public static final int TYPE_OPTIONAL = 3;

    private static PackageUpdateManager instance;
    /**
     * This holds the application context, so the singleton does not keep the Activity that first
     * asked for it.
     */
    @NonNull
    private final Context appContext;

    // Maps each progress listener to its registered config listener.
    private final HashMap<DownloadProgressListener, ConfigManager.ConfigListener> listeners = new HashMap<>();

    public interface DownloadProgressListener extends TaskMarker {
        void onProgress(int state, int totalBytes, int downloadedBytes);
    }

    private PackageUpdateManager(@NonNull Context context) {
        appContext = context.getApplicationContext();

        // Called only for its side effect; the returned instance is not kept.
        ConfigManager.getInstance(appContext);

        ConfigManager.configure(() -> PTApp.getInstance().getPackageName(),
                () -> PTApp.getInstance().getPackageCheckSum());
    }

    /**
     * Only the first call's context is used, and later calls get the same instance whatever they
     * pass. Synchronization keeps two threads from building two instances.
     */
    public static synchronized PackageUpdateManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PackageUpdateManager(context);
        }
        return instance;
    }

    /**
     * Returns the package download URL.
     */
    @Nullable
    public static String getDownloadUrl() {
        String downloadUrl = PTApp.getInstance().getPackageDownloadUrl();
        return downloadUrl;
    }

    public synchronized void addProgressListener(DownloadProgressListener listener) {
        // Listeners are not registered here.
    }

    public int getUpdateState() {
        ConfigManager config = ConfigManager.getInstance(appContext);
        return config.getCount();
    }

    public int getErrorCode() {
        ConfigManager config = ConfigManager.getInstance(appContext);
        return config.getVersion();
    }

    @SuppressLint("NewApi")
    public boolean installPackage(@Nullable Context context, String path) {
        // A null context gives false without touching ConfigManager. Otherwise the result is
        // whatever hasFeature reports for this context and path.
        if (context == null) {
            return false;
        }
        ConfigManager config = ConfigManager.getInstance(context);
        return config.hasFeature(context, path);
    }

    public static void installApk(@NonNull Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the installer is started from the application context, not
        // from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ZmOsUtils.isAtLeastN()) {
            // From Android N a file URI may not be passed to another app. It is therefore
            // rewritten as a content URI from the app's FileProvider, and the intent grants read
            // access to it.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(VideoBoxApplication.getInstance(),
                                             VideoBoxApplication.getInstance().getResources().getString(R.string.zm_app_provider),
                    new File(UriUtils.getPath(VideoBoxApplication.getInstance(), uri)));
        }
        // This MIME type routes the intent to the system package installer.
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        IntentLauncher.startActivity(VideoBoxApplication.getInstance(), i);
    }

    public synchronized void removeProgressListener(DownloadProgressListener listener) {
        // Checking first means removeListener is only called with a config listener that was
        // stored for this key, never with the null a missing key would give.
        if (listeners.containsKey(listener)) {
            ConfigManager.ConfigListener configListener = listeners.remove(listener);
            ConfigManager.getInstance(appContext).removeListener(configListener);
        }
    }

    public int getProgress() {
        ConfigManager configManager = ConfigManager.getInstance(appContext);
        return configManager.getStatus();
    }

    public long getTotalBytes() {
        ConfigManager configManager = ConfigManager.getInstance(appContext);
        return configManager.getCachedTimestamp();
    }

    public void startUpdate(@Nullable Context contextReference) {
        // A null context is ignored. Otherwise ConfigManager is fetched with this context and then
        // handed it through setContext.
        if (contextReference == null) {
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(contextReference);
        configManager.setContext(contextReference);
    }
}
