package com.solmetro.gt.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.ICCControllerFactory;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccCommandManager;
import com.solmetro.gt.icc.IccManagerState;
import com.solmetro.gt.icc.IccManagerStateListener;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * This class helps binding to a given Service
 *
 */


public class ServiceBinder {

    /**
     * Class TAG
     */
    private static final String TAG = "ServiceBinder";

    /**
     * Constructor
     *
     * @param intent the intent with which we want to bind the service
     */
    public ServiceBinder(final Intent intent) {
        // Copied so later changes to the caller's intent do not affect the bind.
        this.intent = new Intent(intent);
    }

    /** Monitor object for service connection waiting */
    private final Object connectionMonitor = new Object();
    /* Was the service connected? */
    private final AtomicBoolean isServiceConnected = new AtomicBoolean(false);
    /** ServiceConnection used to monitor the GD Service that handles the ICC command */
    private final ServiceConnection serviceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {

            GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "onServiceConnected " + name);

            // Set and notified under the monitor, so a waiter cannot miss the signal between its
            // check and its wait.
            synchronized (connectionMonitor) {
                isServiceConnected.set(true);
                connectionMonitor.notifyAll();
            }

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            GTLog.DBGPRINTF(GTLog.LOG_WARNING, TAG, "onServiceDisconnected " + name + "\n");


            // Only a disconnect of GDIccService unbinds and detaches the listener.
            handleServiceDisconnected(name);
        }
    };
    /** IccManagerStateListener that is used to unbind the service when appropriate */
    private final IccManagerStateListener iccManagerStateListener = new IccManagerStateListener() {

        @Override
        public void onStateUpdate(final IccManagerState newState) {
            GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "onStateUpdate " + newState);
            switch (newState.getState()) {

                // Only state 0 unbinds and detaches the listener. Every other state is ignored.
                case 0:
                    GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "unbindService");
                    GTBaseContext.getInstance().getApplicationContext().unbindService(serviceConnection);
                    ICCControllerFactory.getICCController(null).removeIccManagerStateListener(iccManagerStateListener);
                    break;


                default:
                    break;
            }
        }

    };
    /*
     * Used to store the intent with which we will bind the service
     */
    private final Intent intent;

    /**
     * Handle unexpected service disconnection
     * @param name the component name of the disconnected service
     */
    private void handleServiceDisconnected(final ComponentName name) {
        if (name != null) {

            if (name.getClassName().equals("com.solmetro.gd.service.GDIccService")) {
                GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "onServiceDisconnected unbind IccService\n");
                try {
                    // Unbinding a connection that is not bound throws IllegalArgumentException. It
                    // is caught so the listener is still removed.
                    GTBaseContext.getInstance().getApplicationContext().unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    GTLog.DBGPRINTF(GTLog.LOG_WARNING, TAG, "onServiceDisconnected IccService already unbound\n");
                }
                ICCControllerFactory.getICCController(null).removeIccManagerStateListener(iccManagerStateListener);
            }

        }
    }

    /**
     * Block until the service is connected, for callers who depend on receiving
     * the onServiceConnected() notification before moving on
     */
    private void waitForServiceConnection() {
        GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "waitForServiceConnection() IN\n");
        synchronized (connectionMonitor) {

            // The loop guards against spurious wakeups. An interrupt is logged and waiting
            // resumes, and there is no timeout. The flag is never reset, so once connected, later
            // waits return at once.
            while (!isServiceConnected.get()) {
                try {
                    GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "waitForServiceConnection()\n");
                    connectionMonitor.wait();

                } catch(InterruptedException e) {
                    GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "waitForServiceConnection() " + e);
                }
            }

        }

        GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "waitForServiceConnection() OUT\n");
    }



    /**
     * Initiate the binding to the service.
     * The registration against the ICCManager is done so we can shutdown the service when needed
     * The intra command is stored as well
     *
     * @param iccCommand the ICC command we want to store
     */
    public void bind(final IccCommand iccCommand) {
        GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "bind(): IN\n");

        /* Hook this so when the ICC Manager shuts down, we unbind the service */
        ICCControllerFactory.getICCController(null).addIccManagerStateListener(iccManagerStateListener);

        // The listener is registered before binding, so a state update during the wait still
        // unbinds. BIND_AUTO_CREATE starts the service if needed.
        boolean bindResult = GTBaseContext.getInstance().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        /* Save the ICC command sent */
        IccCommandManager.getInstance().cacheIntraCommandSent(iccCommand);

        // The command is cached even when binding fails.
        if (bindResult) {
            // Blocks the calling thread until onServiceConnected, which Android delivers on the
            // main thread, so this must not run on the main thread.
            waitForServiceConnection();
        } else {
            /* On bind failure, stop listening for ICC Manager state updates */
            GTLog.DBGPRINTF(GTLog.LOG_ERROR, TAG, "bind() failure\n");
            ICCControllerFactory.getICCController(null).removeIccManagerStateListener(iccManagerStateListener);

        }
        GTLog.DBGPRINTF(GTLog.LOG_INFO, TAG, "bind(): OUT\n");
    }


}
