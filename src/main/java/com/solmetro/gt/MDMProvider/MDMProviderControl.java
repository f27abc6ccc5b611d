/*
 * Keeps one shared controller that starts and binds the MDMProvider service and holds what the
 * service reads back: the listener, the private key and an optional foreground notification. Call
 * initialize first. shutdown reverses it by unbinding, stopping a foreground-started service and
 * zeroing the key. Key-pair requests and device-ID requests both go through the asynchronous
 * device-ID lookup, with this object as the callback. Two pending flags decide in onDeviceID
 * whether the ID goes to key and certificate generation, to the provider listener, or to both.
 */
package com.solmetro.gt.MDMProvider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.solmetro.gt.MDMCrypto.MDMCrypto;
import com.solmetro.gt.deviceid.BBDDeviceID;
import com.solmetro.gt.deviceid.BBDDeviceIDCallback;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.Arrays;
import java.util.HashMap;

public class MDMProviderControl implements BBDDeviceIDCallback
{
	/**
	 * Created lazily by getInstance under the class lock, so every caller shares one controller
	 * and its state.
	 */
	private static MDMProviderControl _instance;
	private MDMProviderListener mProviderListener;
	
	private MDMProviderKeyCreationListener mKeyCreationListener;
	/**
	 * The request methods set these flags and onDeviceID clears them; because there are two, one
	 * device-ID answer can serve both a pending key request and a pending ID request.
	 */
	private boolean retrieveKeyPairAndCertRequestPending = false;
	private boolean requestBBDDeviceIDPending = false;
	
	//
	// Private key supplied at initialization, wiped on shutdown
	//
	private byte[] mPrivateKey;
	
	//
	// Notification ID and Notification associated with the Service
	//
	private int mNotificationID = -1;
	/**
	 * These stay at -1 and null unless the five-argument initialize supplies them; the start, stop
	 * and shutdown paths test -1 to decide whether the service runs in the foreground.
	 */
	private Notification mNotification = null;
	
	public static synchronized MDMProviderControl getInstance()
	{
		if (_instance == null)
		{
			_instance = new MDMProviderControl();
		}
		return _instance;
	}
	
	// Defines callbacks for service binding, passed to bindService()
	ServiceConnection mdmServiceConnection = new ServiceConnection() 
	{

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) 
	    {
	    	GTLog.DBGPRINTF(16, "MDMProviderControl ServiceConnection::onServiceConnected " + className + "\n");
	       
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) 
	    {
	    	GTLog.DBGPRINTF(16, "MDMProviderControl ServiceConnection::onServiceDisconnected " + arg0 + "\n");   
	        
	    }
	};
	
	
	/**
	 * The certificate is built from the key pair and the device ID. The listener gets a map with
	 * keys 0 and 1 for the two key-pair entries and key 2 for the certificate. If fewer than two
	 * entries come back, or any part is null or empty, the listener gets null instead.
	 */
	@SuppressLint("UseSparseArrays")
	private void processKeyPairAndCert(String deviceID)
	{
		byte[][] keyPairArray = MDMCrypto.generateKeyPair();
		byte[] certB64 = MDMCrypto.generateSelfSignedCertB64(keyPairArray, deviceID);
		if (keyPairArray.length >= 2 && keyPairArray[0] != null && keyPairArray[1] != null 
				&& keyPairArray[0].length != 0 && keyPairArray[1].length != 0 && certB64 != null && certB64.length != 0)
		{
			HashMap<Integer,byte[]> map = new HashMap<Integer,byte[]>();
			map.put(0, keyPairArray[0]);
			map.put(1, keyPairArray[1]);
			map.put(2, certB64);
			mKeyCreationListener.onKeyPairAndCertCreated(map);
		}
		else
		{
			mKeyCreationListener.onKeyPairAndCertCreated(null);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.O)
	private void startMDMService(Context appContext, Intent intent)
	{
		// A foreground start happens only when a notification ID was supplied; otherwise the
		// service lives only through the binding below.
		if (mNotificationID != -1)
		{
			appContext.getApplicationContext().startForegroundService(intent);
		}
		
		// BIND_AUTO_CREATE creates the service if needed, so binding alone runs it when no
		// foreground start happened.
		appContext.getApplicationContext().bindService(intent, mdmServiceConnection, Context.BIND_AUTO_CREATE);
		
		
	}
	
	private void stopMDMService(Context appContext, Intent intent)
	{
		appContext.getApplicationContext().unbindService(mdmServiceConnection);
		if (mNotificationID != -1) // Stop the Service only if it was started.
		{
			// An IllegalStateException here is logged and swallowed, so shutdown still goes on to
			// clear the key and the listener.
			try
			{
				appContext.stopService(intent);
			} catch (IllegalStateException e)
			{
				GTLog.DBGPRINTF(12, "MDMProviderControl::stopMDMService", e);
			}
		}
	}
	
	MDMProviderListener getMDMProviderListener()
	{
		return mProviderListener;
	}
	
	public void initialize(Context appContext, MDMProviderListener listener, byte[] privateKey)
	{
		// The reference is stored without a copy, so the zero-fill in shutdown also wipes the
		// caller's array.
		mPrivateKey = privateKey;
		mProviderListener = listener;
		// Start and bind the MDMProvider service
        Intent intent = new Intent(appContext.getApplicationContext(), MDMProvider.class);
        startMDMService(appContext, intent);
	}
	
	//
	// Also supplies the notification used when running the service in the foreground
	//
	public void initialize(Context appContext, MDMProviderListener listener, byte[] byPrivateKey, Notification notification, int notificationID)
	{
		// These are set before delegating because startMDMService reads mNotificationID to choose
		// a foreground start.
		mNotificationID = notificationID;
		mNotification = notification;
		initialize(appContext, listener, byPrivateKey);
	}
	
	/**
	 * The service is stopped first, and then the fields are cleared; after that, device-ID and
	 * compliance callbacks find a null listener and are dropped.
	 */
	public void shutdown(Context context)
	{
		Intent intent = new Intent(context.getApplicationContext(), MDMProvider.class);
		stopMDMService(context, intent );
		
		GTLog.DBGPRINTF(16, "MDMProviderControl::shutdown: provider service stopped.");

		if (mNotificationID != -1)
		{
			mNotificationID = -1;
			mNotification = null;
		}
		if(mPrivateKey != null)
		{
			Arrays.fill(mPrivateKey, (byte) 0);
			mPrivateKey = null;
		}
		mProviderListener = null;
	}
	
	
	public void requestCreationKeyPairAndCert(MDMProviderKeyCreationListener listener)
	{
		// A null listener is ignored. A second request made before the ID arrives replaces the
		// listener, so only the latest one gets the result.
		if(listener == null)
			return;
		
		mKeyCreationListener = listener;

		retrieveKeyPairAndCertRequestPending = true;
        BBDDeviceID bbdDeviceID = new BBDDeviceID();
        // Passes false for inclusiveNew, while requestBBDDeviceID lets its caller choose.
        bbdDeviceID.getBBDDeviceID(this, false);
	}
	
	@Override
	public void onDeviceID(String deviceID)
	{
		// Each flag is cleared before its work runs, so one answer is used once per request; if
		// both are pending, the key pair is generated first and then the provider listener is
		// told.
		if(retrieveKeyPairAndCertRequestPending)
		{
			retrieveKeyPairAndCertRequestPending = false;
			processKeyPairAndCert(deviceID);
		}
		if(requestBBDDeviceIDPending)
		{
			requestBBDDeviceIDPending = false;
			
			if(mProviderListener != null)
			{
				mProviderListener.onDeviceID(deviceID);
			}
		}
	}
	
	public void notifyComplianceChange(ComplianceStatus status)
	{
		// status must be non-null, since it is read for logging before the listener check.
		GTLog.DBGPRINTF(16, "MDMProviderControl::notifyComplianceChange status is " + status.getComplianceStatus() + "\n");
		if(mProviderListener != null)
		{
			GTLog.DBGPRINTF(16, "MDMProviderControl::notifyComplianceChange status - complianceType : " + status.getComplianceType() + "compliance Info : " + status.getComplianceInfo() + "\n");
			mProviderListener.onComplianceStateChange(status);
		}
	}
	
	public void requestBBDDeviceID(boolean inclusiveNew)
	{
		requestBBDDeviceIDPending = true;
		BBDDeviceID bbdDeviceID = new BBDDeviceID();
        bbdDeviceID.getBBDDeviceID(this, inclusiveNew);
	}
	byte[] getPrivateKey()
	{
		return mPrivateKey;
	}
	
	Notification getNotification()
	{
		return mNotification;
	}
	
	int getNotificationID()
	{
		return mNotificationID;
	}
}
