/*
 * Process-wide callbacks: front and background when the started count crosses between 0 and 1,
 * stable front after the posted visible check, and idle on notifyProcessIdle.
 */
package us.zoom.androidlib.app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ProcessStateListener
{
  public abstract void onProcessIdle();
  
  public abstract void onProcessMoveToBackground(@NonNull Activity paramActivity);
  
  public abstract void onProcessMoveToFront(@NonNull Activity paramActivity);
  
  public abstract void onProcessMoveToFrontStable(@NonNull Activity paramActivity);
}
