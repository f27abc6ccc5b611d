/*
 * Picks the caller's context, or the application's global one, and builds an explicit intent for
 * the service class. It can put one Bundle under a key and then starts the service. With no
 * context at all, nothing happens.
 */
package com.belrozo.videobox.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Starts the app's services; without a context the application's is used.
 */
public class ServiceStarter {

    private ServiceStarter() {
    }

    /** Starts the service, its intent carrying the extras under extraKey when both are given. */
    public static void startService(@Nullable Context context, @Nullable String extraKey, @Nullable Bundle extras,
            @NonNull Class<? extends Service> serviceClass) {
        Context ctx = context != null ? context : VideoBoxApplication.getGlobalContext();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, serviceClass);
        // The bundle is nested under one key, so the service must read it with
        // getBundleExtra(extraKey), not as top-level extras.
        if (extraKey != null && extras != null) {
            intent.putExtra(extraKey, extras);
        }
        // Exceptions from startService, such as the platform refusing a start from the background,
        // are not caught and reach the caller.
        ctx.startService(intent);
    }
}
