/*
 * Three activity lifecycle callbacks that take no arguments and return nothing.
 */
package com.belrozo.videobox.conference.model.listener;

public interface ActivityLifecycleHandler {
    public void onActivityCreate();
    public void onActivityResume();
    public void onActivityDestroy();
}
