/*
 * Singleton whose volatile field makes the most recently set context visible to every thread;
 * getApplicationContext returns null until setContext runs.
 */
package com.solmetro.gt.context;

import android.content.Context;

/**
 * Holds the application context for the SDK's Java layer; set once when the SDK starts.
 */
public final class GTBaseContext {

    private static final GTBaseContext instance = new GTBaseContext();

    private volatile Context applicationContext;

    private GTBaseContext() {
    }

    public static GTBaseContext getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setContext(Context context) {
        // Keeps the application context when there is one, otherwise the given context; a null
        // argument throws.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
