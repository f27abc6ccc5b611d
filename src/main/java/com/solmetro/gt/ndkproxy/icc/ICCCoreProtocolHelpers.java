/*
 * Static glue between a GTContainerCrypto container and the side-channel messaging service. The
 * auth-key path sets the peer's public key on the container, decrypts the received blob with the
 * resulting derived key, and reads a Base64 "authKey" field out of the JSON plaintext. The error
 * senders build a parameter map and an IccAppInfo and send them on channel "sc2". The remote
 * variants all funnel into sendRemoteErrorMessage, whose flags pick the response command.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.util.Base64;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.GTBox;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.IccAppInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ICCCoreProtocolHelpers {
	private static final String TAG = ICCCoreProtocolHelpers.class.getSimpleName();

	public static byte[] extractAuthKey(GTContainerCrypto container , byte[] remoteICCPublic, byte[] authKey) {
		// A failure to set the key is only logged, so the decrypt below still runs with whatever
		// getDerivedKey returns. A container whose remote key was already set keeps its earlier
		// derived key.
		ICCCoreProtocolHelpers.setRemotePublicDHKey(container, remoteICCPublic);
		byte[] derivedKey = container.getDerivedKey();
		byte[] result = container.decryptDataUsingDerivedKey(authKey, derivedKey);
		// A null decrypt result short-circuits to null; otherwise the plaintext is parsed as JSON
		// by the overload below.
		if (result != null) {
			return extractAuthKey(result);
		}
		return null;
	}

	/** Helper to ensure typesafety
	 *
	 * @param box
	 * @return the box value if it is Serializable, else null
	 */
	public static Serializable getSerializableIfValid(GTBox<Object> box) {
		// A non-Serializable value and a null value both give null, since instanceof is false for
		// null.
		Object value = box.getValue();
		return value instanceof Serializable ? (Serializable) value : null;
	}

	public static byte[] returnPublicDHKey (GTContainerCrypto container) {
		return container.getPublicKey();
	}

	public static String returnPublicDHKeyHash(GTContainerCrypto container, String publicKeyBase64) {
		return container.createPublicKeySignature(publicKeyBase64);
	}

	public static void sendErrorMessageByKey(final SideChannelSignallingServiceImpl sideChannelMgr,
	                                         final String remoteAppKey,
	                                         final String remoteAppName,
	                                         final String localAppName,
	                                         final IccVersion iccVersion,
	                                         final int errorCode,
	                                         final String errorDescription,
	                                         String requestId,
	                                         final IccCommand errorType,
	                                         final boolean isAuthorizationError) {
		GTLog.DBGPRINTF(12, TAG,
		                "sendErrorMessage() " + errorCode + " " + errorDescription + "\n");

		// authError is added only when true, and requestId only when given, so the receiver sees
		// these keys absent rather than false or null.
		Map<String, Object> dataContent = new HashMap<String, Object>(2);
		dataContent.put("code", errorCode);
		dataContent.put("message", errorDescription);
		if (requestId != null) {
			dataContent.put("requestId",requestId);
		}
		if (errorType != null) {
			IccCommand errorCommand = IccCommand.ERROR;
		}
		if (isAuthorizationError) {
			dataContent.put("authError", isAuthorizationError);
		}

		IccAppInfo appInfo = new IccAppInfo((true),
		                                    remoteAppName, localAppName, localAppName,
		                                    iccVersion, remoteAppKey);

		// errorType is passed through unchanged as the command, null included. The message always
		// uses channel "sc2" with the caller's iccVersion.
		sideChannelMgr.sendSideChannelData(remoteAppKey, appInfo,
		                                   "sc2",
		                                   iccVersion,
		                                   errorType,
		                                   dataContent);
	}

	public static void sendRemoteActErrorMessage(SideChannelSignallingServiceImpl sideChannelMgr,String remoteDeviceID,
	                                             String remoteAppKey,
	                                             String remoteAppName,
	                                             int errorCode,
	                                             String errorString,
	                                             boolean isAuthError,boolean isCSR) {
		// Arguments map by position: the fixed true fills isAuthError, the caller's isAuthError
		// fills isConnectionResponse, and isActivation is the inverse of isCSR. Traced through
		// sendRemoteErrorMessage: isAuthError true with isCSR false gives ACT_RESP, isAuthError
		// true with isCSR true gives CSR_RESP, and isAuthError false gives INTER_DEVICE_CON_RESP.
		// The "authError" entry is always true.
		sendRemoteErrorMessage(sideChannelMgr, remoteDeviceID,
		                       remoteAppKey,
		                       remoteAppName,
		                       errorCode,
		                       errorString,
		                       null,
		                       true,
		                       isAuthError,
		                       isCSR?false:true, // set activation if CSR is not true
		                       isCSR);
	}

	public static void sendRemoteAuthErrorMessage(SideChannelSignallingServiceImpl sideChannelMgr, String remoteDeviceID,
	                                              String remoteAppKey,
	                                              String remoteAppName,
	                                              int errorCode,
	                                              String errorString,
	                                              boolean isAuthError) {
		// By position, isAuthError is always true, and the caller's isAuthError becomes
		// isConnectionResponse with activation and CSR off. The command is therefore CON_RESP when
		// the caller's isAuthError is true and INTER_DEVICE_CON_RESP when it is false.
		sendRemoteErrorMessage(sideChannelMgr, remoteDeviceID,
		                       remoteAppKey,
		                       remoteAppName,
		                       errorCode,
		                       errorString,
		                       null,
		                       true,
		                       isAuthError,
		                       false,
		                       false);
	}

	public  static  void sendRemoteErrorMessage(SideChannelSignallingServiceImpl sideChannelMgr,
	                                            String remoteDeviceID,
	                                            String remoteAppKey,
	                                            String remoteAppName,
	                                            int errorCode,
	                                            String errorString,
	                                            String requestId,
	                                            boolean isAuthError,
	                                            boolean isConnectionResponse,
	                                            boolean isActivation,
	                                            boolean isCSR) {
		GTLog.DBGPRINTF(12, TAG,
		                "sendRemoteErrorMessage() " +
		                errorCode + " " + errorString + "\n");
		// code, message and authError are always present; requestId is added only when non-null.
		Map<String, Object> errorParams = new HashMap<String, Object>(3);
		errorParams.put("code", errorCode);
		errorParams.put("message", errorString);
		errorParams.put("authError", isAuthError);
		if (requestId != null) {
			errorParams.put("requestId",requestId);
		}



		IccAppInfo remoteDestinationAppInfo = new IccAppInfo(true,
		                                                     remoteAppKey,
		                                                     remoteAppName,
		                                                     null,
		                                                     null,
		                                                     remoteDeviceID);
		// Only three flag combinations pick a specific command. A connection response with
		// activation gives ACT_RESP, a connection response alone gives CON_RESP, and a connection
		// response with CSR gives CSR_RESP. Every other combination, including no connection
		// response, or activation together with CSR, falls through to INTER_DEVICE_CON_RESP. All
		// four sends use IccVersion.V1.
		if(isConnectionResponse && isActivation && ! isCSR){
			sideChannelMgr.sendSideChannelData(remoteDeviceID,
			                                   remoteDestinationAppInfo,
			                                   "sc2",
			                                   IccVersion.V1,
			                                   IccCommand.ACT_RESP,
			                                   errorParams);

		}  else if(isConnectionResponse && ! isActivation&& ! isCSR) {
			sideChannelMgr.sendSideChannelData(remoteDeviceID,
			                                   remoteDestinationAppInfo,
			                                   "sc2",
			                                   IccVersion.V1,
			                                   IccCommand.CON_RESP,
			                                   errorParams);
		} else if(isConnectionResponse && ! isActivation && isCSR) {
			sideChannelMgr.sendSideChannelData(remoteDeviceID,
			                                   remoteDestinationAppInfo,
			                                   "sc2",
			                                   IccVersion.V1,
			                                   IccCommand.CSR_RESP,
			                                   errorParams);
		} else {
			sideChannelMgr.sendSideChannelData(remoteDeviceID,
			                                   remoteDestinationAppInfo,
			                                   "sc2",
			                                   IccVersion.V1,
			                                   IccCommand.INTER_DEVICE_CON_RESP,
			                                   errorParams);
		}
	}

	public static void sendRemoteIccErrorMessage(SideChannelSignallingServiceImpl sideChannelMgr, String remoteAppVendorId,
	                                             String remoteAppKey,
	                                             String remoteAppName,
	                                             int errorCode,
	                                             String errorString,
	                                             String requestId,
	                                             boolean isAuthError) {
		// remoteAppVendorId takes the remoteDeviceID slot, isAuthError is fixed at false, and the
		// caller's isAuthError becomes isConnectionResponse. The command is therefore CON_RESP or
		// INTER_DEVICE_CON_RESP, and the map's authError is false.
		sendRemoteErrorMessage(sideChannelMgr, remoteAppVendorId,
		                       remoteAppKey,
		                       remoteAppName,
		                       errorCode,
		                       errorString,
		                       requestId,
		                       false,
		                       isAuthError,
		                       false,
		                       false);
	}

	public static void setRemotePublicDHKey(GTContainerCrypto container, byte[] remotePublicDHKey) {
		// Exceptions are logged and swallowed, including the one a container throws on a second
		// remote key, so callers cannot tell success from failure here.
		try {
			container.setRemotePublicKey(remotePublicDHKey);
		} catch (Exception e) {
			GTLog.DBGPRINTF(12, TAG,
			                "setRemotePublicDHKey() - failed with exception:"+ e.getMessage());
		}
	}


	public static byte[] extractAuthKey(byte[] body) {
		// The bytes become a String using the platform default charset before JSON parsing.
		String decryptedAuthKey = new String(body);
		byte[] authKey = null;
		try {
			JSONObject jsonBody = new JSONObject(decryptedAuthKey);
			// A malformed body or a missing "authKey" member throws JSONException, which is logged
			// and leaves authKey null.
			String authKeyEncoded = jsonBody.getString("authKey");
			authKey = Base64.decode(authKeyEncoded.getBytes(), 0);
		}
		catch (JSONException ex) {
			GTLog.DBGPRINTF(12, TAG,
			                "extractAuthKey(): exception extracting auth key: " + ex.getMessage()+"\n");
		}
		return authKey;
	}
}
