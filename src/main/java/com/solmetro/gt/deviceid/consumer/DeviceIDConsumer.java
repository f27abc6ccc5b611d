/*
 * Binds to another app's device ID service and, once the connection arrives, fetches the ID over
 * the binder interface and hands it to a listener. A single process-wide instance holds the
 * current listener and connection. Each new request unbinds the previous connection before binding
 * again, so only the latest request can report. The listener runs on the thread that delivers
 * onServiceConnected. It also gets a flag saying whether the remote call threw.
 */
package com.solmetro.gt.deviceid.consumer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;
import com.solmetro.gt.deviceid.provider.IDeviceIDInterface;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Class that can be used to obtain the device ID from other
 * BBD applications that are running on the same device. The result
 * will be delivered to the given {@link DeviceIDConsumerListener interface}.
 *
 */
public class DeviceIDConsumer {

    //---------------------------------------------------------------
    //----------------- Instance Fields:
    //---------------------------------------------------------------

    /**
     * Static instance.
     */
    private static DeviceIDConsumer _instance;
    
    /**
     * The callback listener which should be notified when
     * the provider sends the device ID.
     */
    private DeviceIDConsumerListener mDeviceIDConsumerListener;

    private static final String TAG = "GTDeviceID::DeviceIDConsumer::";

    /**
     * Object managing connection to service
     */
    private ServiceConnection mServiceConnection = null;

    /**
     * Device ID service reference.
     */
    private IDeviceIDInterface mDeviceIDService;

    /**
     * Object containing the device ID and status.
     */
    private BBDDeviceIDObject mDeviceIDObject = new BBDDeviceIDObject("",0);

    //---------------------------------------------------------------
    //----------------- Public API:
    //---------------------------------------------------------------
    
    /**
     * Returns the instance of {@link DeviceIDConsumer}.
     * 
     * @return the instance of {@link DeviceIDConsumer}.
     */
    public static synchronized DeviceIDConsumer getInstance() {
        // The method is synchronized on the class, so two threads calling at once cannot both see
        // null and create two instances.
        if (_instance == null) {
            _instance = new DeviceIDConsumer();
        }
        return _instance;
    }

    /**
     * Gets the Device ID asynchronously.
     * 
     * @param deviceIDConsumerListener
     *            - the callback listener which will be notified when the
     *            requested Device ID is available.
     * @param packageName
     *            - the name of the package which is hosting the provider service
     * @param componentName
     *            - the full class name of the provider service. This
     *            call may asynchronously (and clearly not in the context of the
     *            caller thread) execute
     *            {@link DeviceIDConsumerListener#onResult(BBDDeviceIDObject, boolean)}.
     * @return whether binding to the provider service succeeded
     */
    public boolean requestDeviceId(
            DeviceIDConsumerListener deviceIDConsumerListener,
            String packageName,
            String componentName) 
    {

        // Fails early if the application context is not set
        if (GTBaseContext.getInstance().getApplicationContext() == null) {
            // Missing context is a hard failure for the caller, unlike bad arguments, which only
            // return false.
            throw new RuntimeException("context not set");
        }

        // Only the listener and packageName are checked; componentName goes to setClassName as
        // given.
        if (deviceIDConsumerListener == null
                || packageName == null
                || packageName.length() <= 0) {
            return false;
        }

        // The listener is replaced before binding, so even a failed bind discards the earlier
        // listener. The connection callbacks read this field, so any answer is delivered to the
        // newest listener.
        mDeviceIDConsumerListener = deviceIDConsumerListener;

        // Create the intent that will launch the service.
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(packageName, componentName);

        //un-register old connection with old service
        if (mServiceConnection != null) {
            // Unbinding the previous connection stops its callbacks, so an earlier request that
            // has not yet connected never reports.
            GTBaseContext.getInstance().getApplicationContext().unbindService(mServiceConnection);
        }

        mServiceConnection = this.getServiceConnection();

        GTLog.DBGPRINTF(16, TAG + "BIND SERVICE to " + packageName + "\n");
        // BIND_AUTO_CREATE starts the provider service if it is not running. A true result only
        // means binding began; the ID arrives later through onServiceConnected.
        if (!GTBaseContext.getInstance().getApplicationContext().bindService(
                serviceIntent,
                mServiceConnection,
                Context.BIND_AUTO_CREATE)) 
        {
            GTLog.DBGPRINTF(12, TAG + "BIND SERVICE to " + packageName + " FAILED \n");
            // The connection is cleared so the next request does not unbind a connection that was
            // never bound.
            mServiceConnection = null;
            return false;
        }
        GTLog.DBGPRINTF(16, TAG +" BIND SERVICE to " + packageName + " SUCCESS \n");

        return true;
    }

    //---------------------------------------------------------------
    //----------------- Private implementation:
    //---------------------------------------------------------------
    /**
     * Hidden constructor.
     */
    private DeviceIDConsumer() {
    }

    /**
     * Connection that fetches the device ID from the bound provider service
     * and reports it to the listener.
     */
    class DeviceIDConsumerServiceConnection implements ServiceConnection {

        //---------------------------------------------------------------
        //----------------- Public API:
        //---------------------------------------------------------------
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnection is only logged; the listener is not told, and mDeviceIDService keeps
            // the old proxy.
            GTLog.DBGPRINTF(16, TAG + "onServiceDisconnected \n");
        }

        /**
         * Wraps the binder in a proxy, makes a blocking remote getDeviceId call, and reports the
         * result with exception false.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GTLog.DBGPRINTF(16, TAG + "onServiceConnected \n");
            mDeviceIDService = IDeviceIDInterface.Stub.asInterface(service);

            try {
                mDeviceIDObject = mDeviceIDService.getDeviceId();
                GTLog.DBGPRINTF(16, TAG + "onServiceConnected DeviceId :"
                        + mDeviceIDObject.getDeviceId() + " Status : "
                        + mDeviceIDObject.getDeviceIdStatus());
                mDeviceIDConsumerListener.onResult(mDeviceIDObject, false);
            } catch (RemoteException e) {
                GTLog.DBGPRINTF(16, TAG + "onServiceConnected Exception!!! \n");
                e.printStackTrace();
                // On a RemoteException mDeviceIDObject is unchanged, so the listener gets the last
                // successful result, or the initial empty ID with status 0, flagged true.
                mDeviceIDConsumerListener.onResult(mDeviceIDObject, true);
            }
        }
    }

    /**
     * Each call builds a new connection object, so unbinding an old one never affects the one just
     * bound.
     */
    ServiceConnection getServiceConnection() {
        return new DeviceIDConsumerServiceConnection();
    }
}
