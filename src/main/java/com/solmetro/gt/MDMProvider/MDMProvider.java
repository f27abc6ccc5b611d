/*
 * The binder writes the enrollment into volatile fields that status requests read, on whichever
 * binder threads call in. A status is answered only when the caller's key matches
 * MDMProviderControl's private key byte for byte.
 */
package com.solmetro.gt.MDMProvider;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;

/**
 * The service a management agent binds to. It keeps the enrollment the agent hands over, and
 * answers status requests made with the provider's key. Started in the foreground when
 * MDMProviderControl was given a notification.
 */
public class MDMProvider extends Service {

    private volatile String userEmail;
    private volatile String mdmToken;

    private final MDMProviderService.Stub binder = new MDMProviderService.Stub() {
        @Override
        public void setEnrollmentKey(String useremail, String password, String mdm_token) {
            userEmail = useremail;
            mdmToken = mdm_token;
        }

        @Override
        public Bundle getStatusUpdate(byte[] key) {
            byte[] own = MDMProviderControl.getInstance().getPrivateKey();
            // A null stored key or a null argument always yields null, even when both are null.
            if (own == null || key == null || !Arrays.equals(own, key)) {
                return null;
            }
            Bundle status = new Bundle();
            // Enrolled means only that a token was set, even an empty one.
            status.putBoolean("enrolled", mdmToken != null);
            status.putString("userEmail", userEmail);
            return status;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MDMProviderControl control = MDMProviderControl.getInstance();
        if (control.getNotificationID() != -1 && control.getNotification() != null) {
            startForeground(control.getNotificationID(), control.getNotification());
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
