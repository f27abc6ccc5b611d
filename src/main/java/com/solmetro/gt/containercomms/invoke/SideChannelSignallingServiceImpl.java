/*
 * Sends an inter-component command and its payload to another app, picking one of two transports
 * by whether the destination string is an inter-device address. Inter-device sends connect a
 * hardware adaptor, add the local node and app identity as headers, and send to one node when the
 * address yields a node ID. Same-device sends build an intent that carries the URL and, depending
 * on the protocol version, deliver it by binding or starting the target's service, or by starting
 * an activity. Each path returns an int status, 1 on success; canSendSideChannelData supplies the
 * IccAppInfo these sends take.
 */
package com.solmetro.gt.containercomms.invoke;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.interdevice_icc.InterDeviceHardwareAdaptor;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.interdevice_icc.InterDeviceObject;
import com.solmetro.gt.interdevice_icc.InterDeviceUtils;
import com.solmetro.gt.ndkproxy.icc.IccActivity;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.ndkproxy.util.GTUtils;
import com.solmetro.gt.util.AndroidVersionUtils;
import com.solmetro.gt.utils.IccAppInfo;
import com.solmetro.gt.utils.PackageManagerUtils;
import com.solmetro.gt.utils.ServiceBinder;

import java.util.Map;

public final class SideChannelSignallingServiceImpl
{
	/**
	 * The pause passed to GTUtils.waitFor before the activity start for a CON_REQ command.
	 */
	private static final long CON_REQ_WAIT = 100;
	private static final String TAG = "SideChannelSignallingServiceImpl";

	public SideChannelSignallingServiceImpl()
	{
		GTLog.DBGPRINTF(16, TAG, "SideChannelSignallingServiceImpl(): IN\n");
		GTLog.DBGPRINTF(16, TAG, "SideChannelSignallingServiceImpl(): OUT\n");
	}

	/**
	 * Changes the caller's headers map in place, so the map must be mutable. It always adds the
	 * node address and name, and adds the app ID and version only when aGDAppInfo is non-null.
	 */
	private static String constructMessageURL(String aSourceNodeAddress, String aSourceNodeName,
			InterDeviceManager.GDAppInfo aGDAppInfo, String aDestinationApp, String aPayload, IccCommand aCommand,
			IccVersion aVersion, Map<String, Object> aHeaders)
	{
		aHeaders.put ("interd_sending_node", aSourceNodeAddress);
		aHeaders.put ("interd_sending_node_name", aSourceNodeName);
		
		if(aGDAppInfo != null)
		{
			aHeaders.put ("interd_gdappid", aGDAppInfo.mGDAppID);
			aHeaders.put ("interd_gdappversion", aGDAppInfo.mGDAppVersion);
		}

		return IccProtocol.constructIccURL(aDestinationApp, aPayload, aCommand, aVersion, aHeaders);
	}

	private int sendSideChannelDataInterDevice(String aDestinationApp, IccAppInfo aDestinationAppInfo, String aPayload,
			IccVersion aVersion, IccCommand aCommand, Map<String, Object> aHeaders)
	{
		InterDeviceHardwareAdaptor adaptor = InterDeviceHardwareAdaptor.createInstance();

		int cStatus = adaptor.connect();

		// Any connect result other than 1 goes back to the caller unchanged, after a disconnect.
		if(cStatus != 1)
		{
			adaptor.disconnect();
			return cStatus;
		}

		InterDeviceManager interDM = InterDeviceManager.getInstance();
		if(interDM == null)
		{
			adaptor.disconnect();
			return 104;
		}
		InterDeviceManager.GDAppInfo gdAppInfo = interDM.getGDAppInfo();
		// A null app info is allowed and only leaves out the app headers, but one with a null ID
		// or version stops the send.
		if( gdAppInfo != null )
		{
			if((gdAppInfo.mGDAppVersion == null) || (gdAppInfo.mGDAppID == null))
			{
				//Return GD version check failed error
				adaptor.disconnect();
				return 105;
			}
		}

		InterDeviceObject localNode = adaptor.getLocalNode();
		String messageURL = constructMessageURL(localNode.getAddress(), localNode.getName(), gdAppInfo, aDestinationApp, aPayload, aCommand,
				aVersion, aHeaders);

		Uri.parse(messageURL);
		// When getNodeID gets a node from the address, the message goes to that node; otherwise
		// sendMessage is used with no node. Both calls pass the sender's package name, with a
		// fixed prefix, as the last argument.
		String nodeIdValue = InterDeviceUtils.getNodeID(aDestinationApp);
		if (nodeIdValue != null)
		{
			cStatus = adaptor.sendMessageToNode(nodeIdValue, aCommand.toStr(), messageURL, aDestinationApp,
					"!!GDWEAR!!" + GTBaseContext.getInstance().getApplicationContext().getPackageName());
		} else
		{
			cStatus = adaptor.sendMessage(aCommand.toStr(), messageURL, aDestinationApp,
					"!!GDWEAR!!" + GTBaseContext.getInstance().getApplicationContext().getPackageName());
		}

		adaptor.disconnect();
		return cStatus;
	}

	private int sendSideChannelDataIntraDevice(String aDestinationApp, IccAppInfo aDestinationAppInfo,
			String aPayload, IccVersion aVersion, IccCommand aCommand,  Map<String, Object> aHeaders )
	{
		GTLog.DBGPRINTF(16, TAG, "sendSideChannelData() version = " + aVersion + "\n");
		
		// Unlike the inter-device path, no node or app headers are added here.
		String messageURL = IccProtocol.constructIccURL(aDestinationApp, aPayload, aCommand, aVersion, aHeaders);
		Uri uri = Uri.parse(messageURL);
		Intent intent = IccProtocol.constructIntent();
		intent.setData(uri);
		intent.setPackage(aDestinationAppInfo.getPackageName());

		boolean doesVersionSupportServicesBool = IccProtocol.doesIccVersionSupportServices(aVersion);
		// Service-capable versions target the destination's service. Older ones target its
		// declared activity, or IccActivity if none is declared, and need FLAG_ACTIVITY_NEW_TASK
		// because startActivity is called from the application context.
		if (doesVersionSupportServicesBool)
		{
			intent.setClassName(aDestinationAppInfo.getPackageName(), aDestinationAppInfo.getServiceName());
			intent.putExtra("android.intent.extra.BCC", aDestinationAppInfo.getServiceName());
		} else
		{
			if (aDestinationAppInfo.getActivityName() != null)
			{
				GTLog.DBGPRINTF(16, TAG,
						"sendSideChannelData() dest activity:" + aDestinationAppInfo.getActivityName() + "\n");
				GTLog.DBGPRINTF(16, TAG,
						"sendSideChannelData() dest package:" + aDestinationAppInfo.getPackageName() + "\n");
				intent.setClassName(aDestinationAppInfo.getPackageName(), aDestinationAppInfo.getActivityName());
			} else
			{
				GTLog.DBGPRINTF(16, TAG,
						"sendSideChannelData() dest activity:" + IccActivity.class.getName() + "\n");
				intent.setClassName(aDestinationAppInfo.getPackageName(), IccActivity.class.getName());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("android.intent.extra.BCC", IccActivity.class.getName());
		}

		try
		{
			GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): target app is: "
					+ aDestinationAppInfo.getPackageName() + ", sender is: "
					+ GTBaseContext.getInstance().getApplicationContext().getPackageName() + "\n");
			// EXTRA_TITLE carries the destination string and EXTRA_CC the sender's package name.
			intent.putExtra(Intent.EXTRA_TITLE, aDestinationApp);
			intent.putExtra(Intent.EXTRA_CC,  GTBaseContext.getInstance().getApplicationContext().getPackageName());
			
			if (!doesVersionSupportServicesBool)
			{
				sendToIccActivity(intent,aCommand);
			} else
			{
				GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): Sending To Service\n");
				
				boolean shouldEnforceIccIdentity = IccProtocol.shouldEnforceIccIdentity(aVersion);
				
				if (shouldEnforceIccIdentity) 
				{
					GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): Adding ICC Identity\n");
					intent.putExtra("GD_ICC_SYSTEM_BUNDLE", IccProtocol.createIccIdentityItem(aDestinationAppInfo));
				}
				
				// From V2_3 onward the service is bound through ServiceBinder. Earlier versions
				// call startService, and any exception from it is mapped to 5.
				if (aVersion.compareTo(IccVersion.V2_3) >= 0) 
				{
					new ServiceBinder(intent).bind(aCommand);
				}
				else
				{
					try
					{
						GTBaseContext.getInstance().getApplicationContext().startService(intent);
					} catch (Exception e)
					{
						GTLog.DBGPRINTF(12, TAG, "startService Exception: " + e.toString() + "\n");
						return 5;
					}
				}
			}
			
			GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): sent intent " + aCommand + "\n");
			
			// Even when nothing threw, 6 is returned if the platform restricts background activity
			// starts and the version is below V2_5. For example, V2_4 on such a platform gives 6,
			// and V2_5 goes on to return 1.
			boolean sendingFailed = sendingMayHaveFailed(aVersion);
			if (sendingFailed)
			{
				GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): Sending of message may have failed\n");
				return 6;
			}
		} catch (ActivityNotFoundException anfe)
		{
			GTLog.DBGPRINTF(12, TAG, "sendSideChannelData(): activity not found\n");
			return 2;
		} catch (SecurityException se)
		{
			GTLog.DBGPRINTF(12, TAG,
					"sendSideChannelData(): permission denied. App is not able to communicate with specified app\n");
			return 3;
		}

		GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): OUT\n");
		return 1;
	}
	
	
	private void sendToIccActivity(Intent intent,IccCommand command) {
		GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): Sending To Activity " + command + "\n");
		// Only CON_REQ waits before the activity start; other commands start it at once.
		if (command == IccCommand.CON_REQ)
		{
			GTUtils.waitFor(CON_REQ_WAIT);
		}	
		GTBaseContext.getInstance().getApplicationContext().startActivity(intent);
	}

	private boolean sendingMayHaveFailed(IccVersion aVersion)
	{
		// compareTo greater than 0 means V2_5 is newer than aVersion, so only versions below V2_5
		// count.
		return (AndroidVersionUtils.androidHasBackgroundActivityStartRestrictions()
				&& (IccVersion.V2_5.compareTo(aVersion) > 0));
	}

	public IccAppInfo canSendSideChannelData(String aDestinationApp)
	{
		IccAppInfo appInfo = null;
		boolean appInstalled = false;
		
		GTLog.DBGPRINTF(16, TAG, "canSendSideChannelData(" + aDestinationApp + ") IN\n");

		// For an inter-device address no package lookup happens: the IccAppInfo is built from the
		// address itself, and the logged installed flag stays false.
		if (InterDeviceUtils.isInterDeviceAddress(aDestinationApp))
		{
			GTLog.DBGPRINTF(16, TAG, "canSendSideChannelData GDWear Message\n");
			appInfo = new IccAppInfo(true, aDestinationApp, aDestinationApp, null, null, aDestinationApp);
		} else
		{
			String actualPackageName = aDestinationApp;
			// The result must be non-null, since isAppInstalled() is called on it right away.
			appInfo = PackageManagerUtils.isAppInstalled(actualPackageName);
			appInstalled = appInfo.isAppInstalled();
		}

		GTLog.DBGPRINTF(16, TAG,
				"canSendSideChannelData(" + aDestinationApp + ") OUT: " + appInstalled + "\n");

		return appInfo;
	}

	public String getLocalNodeID()
	{
		InterDeviceHardwareAdaptor adaptor = InterDeviceHardwareAdaptor.createInstance();
		// Makes a new adaptor and reads its local node without calling connect.
		return adaptor.getLocalNode().getAddress();
	}

	public int sendSideChannelData(String aDestinationApp, IccAppInfo aDestinationAppInfo, String aPayload,
			IccVersion aVersion, IccCommand aCommand,  Map<String, Object> aHeaders )
	{
		int status = 1;

		GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): IN " + aDestinationApp + " " + aDestinationApp + "\n");

		GTLog.DBGPRINTF(14, TAG, "sendSideChannelData() sending: " + aCommand + "\n");

		// The same address test as canSendSideChannelData picks the transport, so
		// aDestinationAppInfo should come from that method for the same destination.
		if (InterDeviceUtils.isInterDeviceAddress(aDestinationApp))
		{
			// Send to Wearable
			status = sendSideChannelDataInterDevice(aDestinationApp, aDestinationAppInfo, aPayload, aVersion, aCommand, aHeaders);
		} else
		{
			status = sendSideChannelDataIntraDevice(aDestinationApp, aDestinationAppInfo, aPayload, aVersion, aCommand, aHeaders);
		}

		return status;
	}
	
	public int sendSideChannelData(String aDestinationApp, IccCommand aCommand, Bundle aPayloadBundle)
	{
		GTLog.DBGPRINTF(16, TAG, "sendSideChannelData(): IN " + aDestinationApp + "\n");

		int cStatus = 1;

		// Only inter-device destinations are handled; any other destination returns 2 and nothing
		// is sent.
		if(InterDeviceUtils.isInterDeviceAddress(aDestinationApp))
		{
			InterDeviceHardwareAdaptor adaptor = InterDeviceHardwareAdaptor.createInstance();

			cStatus = adaptor.connect();

			if(cStatus != 1)
				return cStatus;

			// The caller's bundle gets the sending node address added in place before it is sent.
			aPayloadBundle.putString("interd_sending_node", adaptor.getLocalNode().getAddress());

			String nodeIdValue = InterDeviceUtils.getNodeID(aDestinationApp);
			if(nodeIdValue != null)
			{
				cStatus = adaptor.sendMessageToNode(nodeIdValue, aCommand.toStr(), aPayloadBundle);
			} else
			{
				cStatus = adaptor.sendMessage(aCommand.toStr(), aPayloadBundle);
			}

			adaptor.disconnect();
		} else
		{
			GTLog.DBGPRINTF(16, TAG,
					"sendSideChannelData Bundle Not supported for non GDWear inter device communication\n");

			cStatus = 2;
		}

		return cStatus;
	}
}
