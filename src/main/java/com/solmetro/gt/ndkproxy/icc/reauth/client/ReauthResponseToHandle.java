/*
 * Handles a reauth response from fromApp and reports the outcome to the reauth client listener,
 * and to the auth delegation listener when the response carries an auth key. An error code in the
 * params ends processing early. Otherwise the Diffie-Hellman container stored under fromApp takes
 * the peer's public key, and its derived key decrypts securePackage. The JSON inside gives the
 * token, result and type codes, plus an optional Base64 auth key.
 */
package com.solmetro.gt.ndkproxy.icc.reauth.client;

import android.util.Base64;

import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.ndkproxy.icc.GTContainerCrypto;
import com.solmetro.gt.ndkproxy.icc.ICCCoreProtocolHelpers;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthRequestBaseCommand;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthRespParams;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.Map;

import org.json.JSONObject;

public class ReauthResponseToHandle extends ReauthRequestBaseCommand {
	private String fromApp;
	private static final int ErrorUnknown = 8;

	public ReauthResponseToHandle(IccManager iccManager,String fromApp, Map<String, Object> params) {
		super(iccManager, params);
		this.fromApp = fromApp;
	}

	public void process(String authDelegateApplication,
			IccVersion remoteAppVersion) {
		ReauthRespParams t_params = new ReauthRespParams(params);
		if (iccManager.getReauthClientListener() == null) {
			return;
		}
		boolean authError = false;
		// A peer-reported error goes to the listener with an empty token and type code 0; the
		// delegation listener is also told only when authError is true.
		if (t_params.errorCode != null) {
			GTLog.DBGPRINTF(12, "Reauth", "processReauthResp() - "
					+ fromApp + " failed with code:" + t_params.errorCode);
			iccManager.getReauthClientListener().onReauthResponse("",
					t_params.errorCode, 0);
			if (t_params.authError != null && t_params.authError.booleanValue()) {
				authError = true;
			}
			if (authError && iccManager.getReauthClientListener() != null) {
				iccManager.getAuthDelegationClientListener()
						.onAuthDelegationResponse(null, fromApp, false,
								t_params.errorCode, t_params.errorMessage);
			}
			return;
		}
		// The container must already be stored under the sender's name; without it nothing can be
		// decrypted, and ErrorUnknown (8) is reported.
		GTContainerCrypto crypto = _dhContainerStore.get(fromApp);
		if (crypto == null) {
			GTLog.DBGPRINTF(12, "Reauth",
					"processReauthResp() - no DH container\n");
			iccManager.getReauthClientListener().onReauthResponse("",
					ErrorUnknown, 0);
			return;
		}
		// The peer's public key must be set before getDerivedKey(), because the Diffie-Hellman
		// derived key combines both sides.
		ICCCoreProtocolHelpers.setRemotePublicDHKey(crypto,
				t_params.clientPublic);
		final byte[] derivedKey = crypto.getDerivedKey();
		final byte[] proposedPlain = crypto.decryptDataUsingDerivedKey(
				t_params.securePackage, derivedKey);

		String reAuthToken;
		int reAuthResultCode;
		int reAuthTypeCode;
		// A missing or non-numeric field, or decrypted text that is not JSON, ends up in the catch
		// and reports ErrorUnknown.
		try {
			String clearTextStr = new String(proposedPlain);
			JSONObject reauhObj = new JSONObject(clearTextStr);
			reAuthToken = reauhObj
					.getString("reAuthToken");
			reAuthResultCode = reauhObj
					.getInt("reAuthResultCode");
			reAuthTypeCode = reauhObj
					.getInt("reAuthTypeCode");
		} catch (Exception ex) {
			GTLog.DBGPRINTF(12, "Reauth", "extractReauthData(): "
					+ "exception extracting reauth data: " + ex.getMessage()
					+ "\n");
			iccManager.getReauthClientListener().onReauthResponse("",
					ErrorUnknown, 0);
			return;
		}

		byte[] authKey = null;
		// The auth key is optional: the JSON is parsed again, and if authKey is absent or not
		// Base64, the reauth result already read is still reported with no delegation response.
		try {
			String clearTextStr = new String(proposedPlain);
			JSONObject reauhObj = new JSONObject(clearTextStr);
			String encodedAuthKey = reauhObj
					.getString("authKey");
			authKey = Base64.decode(encodedAuthKey.getBytes(), Base64.DEFAULT);
		} catch (Exception ex) {
			GTLog.DBGPRINTF(12, "Reauth", "extractReauthData(): "
					+ "exception extracting auth key: " + ex.getMessage()
					+ "\n");
			iccManager.getReauthClientListener().onReauthResponse(
					reAuthToken, reAuthResultCode, reAuthTypeCode);
			return;
		}
		if (authKey != null) {
			GTLog.DBGPRINTF(16, "Reauth", "processReauthResp(): "
					+ "Extracted auth key successfully\n");														 

			// get the app name
			 if (IccProtocol.doesIccVersionSupportServices(remoteAppVersion))
			 {
				String appName = fromApp;
				// strip the GDIccService suffix and its separator
				int index = appName.indexOf("com.solmetro.gd.service.GDIccService");
				// For example, a fromApp of a.b.com.solmetro.gd.service.GDIccService gives index
				// 4, and substring(0, 3) yields a.b.
				appName = appName.substring(0, index-1);
				// When the sender is the current auth delegate, the delegate's own name is
				// reported; in every branch the connection to the reported app is removed after
				// the key is delivered.
				if (authDelegateApplication != null
						&& authDelegateApplication.equals(appName)) {
					iccManager.getAuthDelegationClientListener()
							.onAuthDelegationResponse(authKey,
									authDelegateApplication, true, 0, null);
					IccManager.removeConnection(authDelegateApplication);
				}  else {
					iccManager.getAuthDelegationClientListener()
							.onAuthDelegationResponse(authKey,
									appName, true, 0, null);
					IccManager.removeConnection(appName);
				}
			} else{
			     iccManager.getAuthDelegationClientListener().onAuthDelegationResponse(authKey, fromApp, true, 0, null);
			     IccManager.removeConnection(fromApp);
			}
		}
		// The reauth result is reported after any delegation response, so listeners receive the
		// key first.
		if (reAuthToken != null) {
			GTLog.DBGPRINTF(16, "Reauth", "processReauthResp(): "
					+ "Extracted data successfully\n");
			iccManager.getReauthClientListener().onReauthResponse(
					reAuthToken, reAuthResultCode, reAuthTypeCode);
		} else {
			iccManager.getReauthClientListener().onReauthResponse("",
					ErrorUnknown, 0);
		}
	}
}
