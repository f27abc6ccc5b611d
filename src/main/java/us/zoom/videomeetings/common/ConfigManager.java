/*
 * A process-wide singleton whose methods store nothing: listeners, suppliers and contexts are
 * dropped. Queries return fixed values: no features, timestamp -1, status and count 0, and
 * DEFAULT_VERSION.
 */
package us.zoom.videomeetings.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.TaskMarker;

public class ConfigManager {
  public static final int DEFAULT_VERSION = 1;
  private static ConfigManager instance;

  private ConfigManager(@NonNull Context context) {
  }

  public interface ConfigListener extends TaskMarker{
    void onUpdate(int isFetchSuccess, int requestTime, int requestResult);
  }

  /**
   * Synchronized lazy creation. The context is passed only on the first call, and the constructor
   * ignores it.
   */
  public static synchronized ConfigManager getInstance(@NonNull Context context) {
    if (instance == null) {
      instance = new ConfigManager(context);
    }
    return instance;
  }

  public static void configure(ValueSupplier<String> zoomVersion, ValueSupplier<String> zoomSessionCookie) {

  }

  public synchronized void addListener(ConfigListener listener) {

  }

  public synchronized void removeListener(ConfigListener listener) {

  }

  public long getCachedTimestamp() {
    return -1;
  }

  public void setContext(@Nullable Context context) {
  }

  public boolean hasFeature(@Nullable Context context, String featureName) {
    return false;
  }

  public int getStatus() {
    return 0;
  }

  public int getCount() {
    return 0;
  }

  public int getVersion() {
    return DEFAULT_VERSION;
  }
}
