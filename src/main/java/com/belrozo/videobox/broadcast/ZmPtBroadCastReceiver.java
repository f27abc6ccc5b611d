/*
 * Defines the intent format shared by both IPC receivers. toIntent packs an IpcData's type and
 * payload into extras of an intent bound to this app's package, and fromIntent unpacks them.
 * sendBroadcast here uses this receiver's ACTION, while ZmConfBroadCastReceiver calls the same
 * helpers with its own action.
 */
package com.belrozo.videobox.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.broadcast.data.IpcData;

/**
 * Carries IpcData from the meeting side to the main (PT) side as an app-private broadcast: the
 * type and the Parcelable payload travel as intent extras.
 */
public class ZmPtBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.belrozo.videobox.action.PT_IPC";
    static final String EXTRA_TYPE = "ipc_type";
    static final String EXTRA_DATA = "ipc_data";

    public static void sendBroadcast(@NonNull Context context, @NonNull IpcData<?> data) {
        context.sendBroadcast(toIntent(context, ACTION, data));
    }

    @NonNull
    static Intent toIntent(@NonNull Context context, @NonNull String action, @NonNull IpcData<?> data) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, data.getType());
        intent.putExtra(EXTRA_DATA, data.getData());
        return intent;
    }

    /** The IpcData an intent carries, or null when it carries none. */
    @Nullable
    static IpcData<Parcelable> fromIntent(@Nullable Intent intent) {
        // A missing type extra marks an intent with no IpcData. The payload is not checked, so a
        // type without a payload yields IpcData whose data is null.
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return null;
        }
        Parcelable data = intent.getParcelableExtra(EXTRA_DATA);
        // The -1 default is returned only when a type extra exists but is not stored as an int.
        return new IpcData<>(intent.getIntExtra(EXTRA_TYPE, -1), data);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No main-side handler of these types exists in the app yet; the payload is decoded so a
        // malformed broadcast is dropped here.
        fromIntent(intent);
    }
}
