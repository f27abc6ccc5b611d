/*
 * Contract for adding and removing ActivityLifecycleHandler instances, implemented with a plain
 * set by ConfStateListenerSet.
 */
package com.belrozo.videobox.conference.model.listeners;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.listener.ActivityLifecycleHandler;

public interface ConfStateListener {

    void subscribe(@NonNull ActivityLifecycleHandler handler);


    void unsubscribe(@NonNull ActivityLifecycleHandler handler);
}
