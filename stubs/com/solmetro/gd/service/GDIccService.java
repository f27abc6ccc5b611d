// Stand-in for the secure-container SDK runtime's ICC service: the exported service that other
// container apps start (or bind) with ICC command intents. It hands each command to the ICC
// controller with the container's state (locked while the container is not authorized) and the
// sender's identity read from the intent's identity item.
package com.solmetro.gd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gt.icc.AppContainerState;
import com.solmetro.gt.icc.ICCControllerFactory;
import com.solmetro.gt.icc.IccProtocol;

public class GDIccService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        deliver(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        deliver(intent);
        return new Binder();
    }

    private void deliver(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        AppContainerState state = new AppContainerState();
        GDAndroid gd = GDAndroid.getInstance();
        state.setContainerLocked(!gd.isAuthorized());
        state.setWiped(gd.isWiped());
        ICCControllerFactory.getICCController(null)
                .onReceivedIntent(intent, state, IccProtocol.IccIdentityDiscovery(intent));
    }
}
