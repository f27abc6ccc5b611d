package com.solmetro.gt.deviceid.crypto;

import android.content.Context;
import android.content.IntentFilter;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.broadcastreceiver.DeviceIDReceiver;
import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;
import com.solmetro.gt.deviceid.storage.DeviceIDStore;
import com.solmetro.gt.ndkproxy.crypto.GTCrypto;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * @exclude
 */
public class DeviceIdGenerator
{
	private static final String TAG = "GTDeviceID::DeviceIdGenerator::";	
	private static boolean isRegisteredToReceiveDeviceId = false;
	private static DeviceIDReceiver mReceiver;
	private final static int DEVICE_ID_RAMDOM_STRING_LENGTH = 32;
	private final static int DEVICE_ID_RETRIVED_STATUS_SUCCESS = 1001;
	private final static int DEVICE_ID_RETRIVED_STATUS_FAILURE = -1000;
    private static final String BROADCAST_ID_ACTION = "com.garrobex.bbd.intent.action.ACTION_ID_BROADCAST";

    public static boolean hasRegisteredForDeviceID() {
    	return isRegisteredToReceiveDeviceId;
    }

	/**
	 * Registers with the application context rather than a caller's context, so the registration
	 * outlives any single activity. The static flag is set right after so retrieveStoredDeviceId
	 * registers only once.
	 */
	private void registerDeviceIDReceiver(){
		GTLog.DBGPRINTF(16, TAG + "registerDeviceIDReceiver \n");

        // create a receiver in which we will get the Device Id
		mReceiver = new DeviceIDReceiver();

        // create an IntentFilter and register the receiver with the application context
        IntentFilter filter = new IntentFilter(BROADCAST_ID_ACTION);
        Context appContext = ((GTBaseContext.getInstance()).getApplicationContext());
        appContext.registerReceiver(mReceiver, filter);
        isRegisteredToReceiveDeviceId = true;

	}
	
	/**
	 * Callers must check isRegisteredToReceiveDeviceId first, because Android's unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregisterDeviceIDReceiver(){
		GTLog.DBGPRINTF(16, TAG + "unregisterDeviceIDReceiver \n");
        Context appContext = ((GTBaseContext.getInstance()).getApplicationContext());
		appContext.unregisterReceiver(mReceiver);
		isRegisteredToReceiveDeviceId = false;
	}
	
	/**
	 * This function generates a random device ID if none is stored yet and
	 * stores the Device ID in shared preference.
	 * 
	 * @return BBDDeviceIDObject - device Id, status (1: generated)			
	 */
	public BBDDeviceIDObject generateDeviceId() 
	{
        String strDeviceId = "";
		DeviceIDStore idStorage =  new DeviceIDStore();
		strDeviceId = idStorage.readDeviceIdFromSharedPref();
        // An empty stored value means no ID exists yet, so one is created here and persisted
        // before it is returned.
        if(strDeviceId.isEmpty()) {
            byte[] randomBytes= GTCrypto.getRandomStringBase64(DEVICE_ID_RAMDOM_STRING_LENGTH);
            if(randomBytes != null){
                // Decoded with the platform default charset.
                strDeviceId = new String(randomBytes);
            } else {
                GTLog.DBGPRINTF(12, "DeviceIdGenerator::generateDeviceId() failed to generate random string.\n");
            }
            // Store the generated DeviceID
            idStorage.storeDeviceIdToSharedPref(strDeviceId, "Generated " + System.currentTimeMillis());
        }
        // Status is always 1 here, whether the ID was just generated or already stored; it is
        // separate from the 1001/-1000 codes of retrieveStoredDeviceId.
        BBDDeviceIDObject deviceIdObject = new BBDDeviceIDObject(strDeviceId, 1); 
		
		// No longer need to request for DeviceId. Unregister receiver.
		if(isRegisteredToReceiveDeviceId) {
			unregisterDeviceIDReceiver();
		}
        return deviceIdObject;
	}
	
	/**
	 * This function returns the stored device ID from Shared Preference.
	 * If no device ID is present, it registers for the
	 * Device ID Broadcast message.
	 * 
	 * @return BBDDeviceIDObject - device Id, status (1001: found, -1000: not found)			
	 */
	public BBDDeviceIDObject retrieveStoredDeviceId()
	{
		String strDeviceId = "";
		DeviceIDStore idStorage =  new DeviceIDStore();
		strDeviceId = idStorage.readDeviceIdFromSharedPref();
		// No stored ID: start listening for the ID broadcast and report failure, so the caller has
		// to ask again later.
		if(strDeviceId.isEmpty()) {
            // Repeated calls while still waiting must not register a second receiver.
            if(!isRegisteredToReceiveDeviceId){			
                registerDeviceIDReceiver();
            }
			BBDDeviceIDObject deviceIDObject = new BBDDeviceIDObject("", DEVICE_ID_RETRIVED_STATUS_FAILURE);
			return deviceIDObject;
		}
		BBDDeviceIDObject deviceIDObject = new BBDDeviceIDObject(strDeviceId, DEVICE_ID_RETRIVED_STATUS_SUCCESS);
        return deviceIDObject;
		
	}
}
