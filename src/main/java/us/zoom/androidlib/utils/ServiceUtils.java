/*
 * Starts a service, using a foreground start on Android O and later when it is newly created or
 * recreated. The intent carries extras that tell the service which path was taken, and any
 * exception from starting it is swallowed.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ServiceUtils {

  public static final String TAG = "ZmServiceUtils";

  public static final String EXTRA_IS_START_FOREGROUND_SERVICE = "isStartForegroundService";
  public static final String EXTRA_IS_RECREATE = "isRecreate";

  public static void startServiceSafely(@NonNull final Context context, @NonNull final Intent intent, final boolean isNewlyCreated, final boolean needForeground) {
    startServiceSafely(context, intent, isNewlyCreated, needForeground, false);
  }

  public static void startServiceSafely(@NonNull final Context context, @NonNull final Intent intent, final boolean isNewlyCreated, final boolean needForeground, boolean isRecreate) {

    // An intent without an explicit component is dropped silently.
    if (intent.getComponent() == null) {
      return;
    }

    try {

      /** 8.0以上，新建或重建时以前台服务方式启动 */
      if (ZmOsUtils.isAtLeastO() && (isNewlyCreated || isRecreate)) {
        // A service started with startForegroundService must call startForeground soon afterwards;
        // the extra lets it know it is on that path.
        intent.putExtra(EXTRA_IS_START_FOREGROUND_SERVICE, true);
        intent.putExtra(EXTRA_IS_RECREATE, isRecreate);
        context.startForegroundService(intent);
      } else {
        // The false flag is written explicitly, so a reused intent can't carry a stale true.
        intent.putExtra(EXTRA_IS_START_FOREGROUND_SERVICE, false);
        context.startService(intent);
      }
    } catch (Exception e) {
      // ignore
    }
  }


}
