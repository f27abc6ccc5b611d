/*
 * Keeps mResumed as the activity's own idea of being resumed. Normally the flag follows onResume
 * and onPause. In multi-window mode it follows onStart and onStop instead, so a visible but
 * unfocused window still counts as resumed.
 */
package us.zoom.androidlib.app;

public class ResumeTrackingActivity extends MultiWindowActivity
{
  protected boolean mResumed;
  
  public void onPause()
  {
    super.onPause();
    if (!isInMultWindowMode()) {
      onRealPause();
    }
  }
  
  protected void onRealPause()
  {
    mResumed = false;
  }
  
  protected void onRealResume()
  {
    mResumed = true;
  }
  
  public void onResume()
  {
    super.onResume();
    // The guard stops onRealResume from running a second time when onStart has already marked the
    // activity resumed in multi-window mode.
    if (!mResumed) {
      onRealResume();
    }
  }
  
  public void onStart()
  {
    super.onStart();
    // In multi-window mode the activity counts as resumed once it is visible
    if (isInMultWindowMode()) {
      onRealResume();
    }
  }
  
  public void onStop()
  {
    super.onStop();
    if (mResumed) {
      onRealPause();
    }
  }
}
