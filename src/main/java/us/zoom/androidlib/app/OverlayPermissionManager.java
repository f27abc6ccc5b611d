/*
 * Singleton that tracks whether the app may draw overlays. startWatching reads the current state
 * from Settings.canDrawOverlays and registers an AppOpsManager listener for the system alert
 * window op. Each change reported for this package flips the cached flag instead of reading the
 * state again. stopWatching unregisters the listener, and isOverlayGranted returns the cached
 * flag, which is false before startWatching.
 */
package us.zoom.androidlib.app;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.StringUtils;

public class OverlayPermissionManager {
    private static final OverlayPermissionManager INSTANCE = new OverlayPermissionManager();
    @Nullable
    private AppOpsManager.OnOpChangedListener opChangedListener = null;
    private boolean overlayGranted;

    private OverlayPermissionManager() {
    }

    public static OverlayPermissionManager getInstance() {
        return INSTANCE;
    }

    @RequiresApi(api = 23)
    public void stopWatching(@NonNull Context context) {
        // Does nothing when no listener is registered; if the AppOpsManager service is
        // unavailable, the listener is kept.
        if (this.opChangedListener != null) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
            if (appOpsManager == null) {
                return;
            }

            appOpsManager.stopWatchingMode(this.opChangedListener);
            this.opChangedListener = null;
        }

    }

    /**
     * True only when isAtLeastM holds and SDK_INT is exactly 26 or 27.
     */
    public boolean isOreoOrOreoMr1() {
        if (ZmOsUtils.isAtLeastM()) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt == 26 || sdkInt == 27) {
                return true;
            }
        }

        return false;
    }

    @RequiresApi(api = 23)
    public void startWatching(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
        if (appOpsManager == null) {
            return;
        }

        this.overlayGranted = Settings.canDrawOverlays(context);
        final String packageName = context.getPackageName();
        // With an empty package name no listener is registered, but the flag has already been set
        // from the current state.
        if (!StringUtils.isEmptyOrNull(packageName)) {
            this.opChangedListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String changedPackageName) {
                    if (packageName.equals(changedPackageName) && "android:system_alert_window".equals(op)) {
                        // The flag is toggled rather than queried, so it stays correct only if
                        // each change is reported exactly once.
                        OverlayPermissionManager.this.overlayGranted = !OverlayPermissionManager.this.overlayGranted;
                    }

                }
            };
            String permissionMode = "android:system_alert_window";
            appOpsManager.startWatchingMode(permissionMode, null, this.opChangedListener);
        }
    }

    public boolean isOverlayGranted() {
        return this.overlayGranted;
    }
}
