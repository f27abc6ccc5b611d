/*
 * Sends IpcData to the meeting side under its own action and receives it there. It reuses
 * ZmPtBroadCastReceiver's intent helpers, so both directions encode and decode alike. register
 * must run on a context before anything arrives, since this receiver is registered at runtime with
 * a filter for ACTION alone.
 */
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.belrozo.videobox.broadcast.data.IpcData;

/**
 * The meeting side's receiver of IpcData from the main (PT) side, registered while the meeting's
 * broadcasts are set up; the PT side sends with sendBroadcast.
 */
public class ZmConfBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.action.CONF_IPC";

    public static void sendBroadcast(@NonNull Context context, @NonNull IpcData<?> data) {
        // toIntent binds the intent to this app's package, so only this app's receivers get it.
        context.sendBroadcast(ZmPtBroadCastReceiver.toIntent(context, ACTION, data));
    }

    public void register(@NonNull Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No meeting-side handler of these types exists in the app yet; see ZmPtBroadCastReceiver.
        ZmPtBroadCastReceiver.fromIntent(intent);
    }
}
