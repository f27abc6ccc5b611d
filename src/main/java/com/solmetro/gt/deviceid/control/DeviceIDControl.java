/*
 * Process-wide entry point that forwards every device ID operation to one implementation created
 * in the private constructor. That implementation is always the BBD device ID state machine. The
 * system-user check and API level are only written to the log and do not affect the choice.
 */
package com.solmetro.gt.deviceid.control;

import android.os.Build;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.BBDDeviceIDCallback;
import com.solmetro.gt.deviceid.broadcastreceiver.DeviceIDReceiver;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Singleton that delegates device ID operations to the BBD device ID
 * implementation.
 */
public class DeviceIDControl implements DeviceIDControlInterface {

    public final static String TAG = "GTDeviceID::DeviceIDControl::";

    private DeviceIDControlInterface mImpl;

    private static DeviceIDControl _instance;

    /**
     * Hidden constructor.
     */
    private DeviceIDControl() {
    	
    	// The isUser0 result is computed only for this log line, so the constructor needs the
    	// application context to already be set.
    	GTLog.DBGPRINTF(14, TAG + "isUser0 =" + GTSystemUserChecker.isUser0(GTBaseContext.getInstance().getApplicationContext()) + " API level = "+ Build.VERSION.SDK_INT+"\n");
        GTLog.DBGPRINTF(14, TAG + "DeviceIDControlImpl_Android_BBDDeviceID()\n");
    	// The implementation is fixed here and never replaced, so all three delegating methods
    	// share one state machine.
    	mImpl = new DeviceIDControlImpl_Android_BBDDeviceID();
    }

    /**
     * Returns the instance of {@link DeviceIDControl}.
     * 
     * @return the instance of {@link DeviceIDControl}.
     */
    public static DeviceIDControl getInstance() {
        if (_instance == null) {
            _instance = new DeviceIDControl();
        }
        return _instance;
    }

    @Override
    public void deleteBBDDeviceID() {
    	mImpl.deleteBBDDeviceID();
    }

    @Override
    public void triggerObtainDeviceID(BBDDeviceIDCallback performDocommCb) {
    	mImpl.triggerObtainDeviceID(performDocommCb);
    }

    @Override
    public void updateBroadcastedDeviceID(String id, DeviceIDReceiver deviceIDReceiver) {
    	mImpl.updateBroadcastedDeviceID(id, deviceIDReceiver);
    }
}
