/*
 * UI-level callbacks, driven by the tracker's delayed background check and posted stable-front
 * check.
 */
package us.zoom.androidlib.app.lifecycle;

import android.app.Activity;

public abstract interface ActivityStateListener
{
  public abstract void onMoveToBackground();
  
  public abstract void onUIMoveToForeground(Activity paramActivity);
}
