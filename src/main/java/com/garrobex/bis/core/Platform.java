/*
 * Groups the platform callback types: a listener with five lifecycle callbacks and an empty marker
 * interface.
 */
package com.garrobex.bis.core;

/**
 * Platform callback interfaces.
 * 
 */
public interface Platform {
	/**
     * Lifecycle callbacks.
     */
    public interface LifecycleListener {
        void onLaunch();
        void onActive();
        void onUsage();
        void onFinish();
        void onResume();
    }

    /**
     * Marker interface.
     */
    public interface EventMarker{ }

}
