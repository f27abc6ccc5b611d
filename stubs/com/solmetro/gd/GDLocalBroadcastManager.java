// Stand-in for the secure-container SDK runtime's in-process broadcast manager: receivers
// registered with a filter get, on the main thread, the intents sent whose action matches.
package com.solmetro.gd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Matches receivers by action alone (no data, type or category test) and fixes the targets when
 * sending, so a receiver unregistered before the posted main-thread task runs still receives it.
 */
public final class GDLocalBroadcastManager {

    private static final GDLocalBroadcastManager instance = new GDLocalBroadcastManager();

    private final List<Object[]> registrations = new CopyOnWriteArrayList<>();

    private GDLocalBroadcastManager() {
    }

    public static GDLocalBroadcastManager getInstance() {
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registrations.add(new Object[]{receiver, filter});
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        for (Object[] registration : registrations) {
            if (registration[0] == receiver) {
                registrations.remove(registration);
            }
        }
    }

    public void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Object[] registration : registrations) {
            if (((IntentFilter) registration[1]).hasAction(intent.getAction())) {
                targets.add((BroadcastReceiver) registration[0]);
            }
        }
        final Context context = GDAndroid.getInstance().getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }
}
