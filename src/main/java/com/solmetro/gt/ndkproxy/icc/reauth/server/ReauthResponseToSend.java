package com.solmetro.gt.ndkproxy.icc.reauth.server;

import android.util.Base64;

import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.ndkproxy.icc.GTContainerCrypto;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthReqParams;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthRequestBaseCommand;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.util.ByteArrayBuffer;
import com.solmetro.gt.utils.IccAppInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a reauthentication response from the server. The
 * response must be sent back to the client.
 */
public class ReauthResponseToSend extends ReauthRequestBaseCommand {
	/**
	 * Result code for which an auth key is generated and added to the secure package.
	 */
	private final int Success = 1;
	private final String toApp;
	private final IccAppInfo appInfo;
	private final ReauthReqParams reauthReqParams;
	private String token;
	private int reAuthResultCode;
	private int reAuthTypeCode;
	private boolean forceSend;

	/**
	 * Looks up the pending response for the given reauth token in the
	 * {@link ReauthResponseHolder} and updates it with the result.
	 * 
	 * @return ReauthResponseToSend for the given reauth token, or null if none
	 *         is pending.
	 */

	public static ReauthResponseToSend create(String reAuthToken,
			int reAuthResultCode, int reAuthTypeCode) {
		return create(reAuthToken, reAuthResultCode, reAuthTypeCode,
				false);
	}

	/**
	 * Looks up the pending response for the given reauth token in the
	 * {@link ReauthResponseHolder} and updates it with the result.
	 * 
	 * @return ReauthResponseToSend for the given reauth token, or null if none
	 *         is pending.
	 */

	public static ReauthResponseToSend create(String reAuthToken,
			int reAuthResultCode, int reAuthTypeCode, boolean forceSend) {
		// Returns null when no response is pending for the token. Otherwise the stored instance is
		// updated in place, so later calls for the same token change the same object.
		ReauthResponseHolder reauthResponseHolder = ReauthResponseHolder
				.getInstance();
		ReauthResponseToSend response = reauthResponseHolder
				.getReauthResponseToSend(reAuthToken);

		if (response != null) {
			response.update(reAuthToken, reAuthResultCode, reAuthTypeCode);
			response.forceSend = forceSend;
			return response;
		}

		return null;
	}

	/**
	 * Constructor; used by the NDK Server when a ReauthReq is received
	 * 
	 * @param iccManager
	 *            the object that manages transmission of Req and Resp objects
	 * @param params
	 *            Parameters of the ReauthResp
	 * @param appInfo
	 *            Name and other information about the client app
	 */
	public ReauthResponseToSend(IccManager iccManager,
			Map<String, Object> params, ReauthReqParams reauthReqParams,
			IccAppInfo appInfo) {
		this(iccManager, params, reauthReqParams, appInfo, false);
	}

	/**
	 * Constructor; used by the NDK Server when a ReauthReq is received
	 * 
	 * @param iccManager
	 *            the object that manages transmission of Req and Resp objects
	 * @param params
	 *            Parameters of the ReauthResp
	 * @param appInfo
	 *            Name and other information about the client app
	 */
	public ReauthResponseToSend(IccManager iccManager,
			Map<String, Object> params, ReauthReqParams reauthReqParams,
			IccAppInfo appInfo, boolean forceSend) {
		super(iccManager, params);
		// appInfo must not be null: its application name is both the destination and the key used
		// to find the DH container in process().
		this.appInfo = appInfo;
		this.reauthReqParams = reauthReqParams;
		// get toApp from the appInfo
		toApp = appInfo.getApplicationName();
		this.forceSend = forceSend;
	}

	/**
	 * Update reauth processing details within this class. Called from the static
	 * factory method.
	 */
	public void update(String reAuthToken, int reAuthResultCode,
			int reAuthTypeCode) {
		this.token = reAuthToken;
		this.reAuthResultCode = reAuthResultCode;
		this.reAuthTypeCode = reAuthTypeCode;
	}

	/**
	 * Process the ReauthResp and send it to the client app.
	 */
	@Override
	public boolean process() throws GTServicesException {
		// Without a delegation server listener nothing is sent, the holder is not told the token
		// is complete, and false is returned.
		if (iccManager != null && iccManager.getAuthDelegationServerListener() != null) {
			ReauthResponseHolder reauthResponseHolder = ReauthResponseHolder
					.getInstance();
			// Marks the token complete before any send, including the rejection path below.
			reauthResponseHolder.reauthComplete(token);

			String clientApplicationName = appInfo.getPackageName();
			// These are out-parameters filled by onReceiveAuthRequest(). When the result is not
			// Success the listener is not called, and the defaults 0 and -1 are used in the
			// matching below.
			ByteArrayBuffer proposedKey = new ByteArrayBuffer(1024);
			GTInteger enterpriseUserNumber = new GTInteger(0);
			GTInteger migratedFrom = new GTInteger(-1);
			StringBuilder enrolAddress = new StringBuilder();

			JSONObject reauthObj = new JSONObject();
			if (reAuthResultCode == Success) {
				GTLog.DBGPRINTF(16, "Reauth",
						"processReauthReq() generating AuthKey\n");

				if (!iccManager.getAuthDelegationServerListener()
						.onReceiveAuthRequest(clientApplicationName,
								proposedKey, enterpriseUserNumber,
								migratedFrom, enrolAddress)) {
					// A rejected auth request gets code 500 with authError and no secure package,
					// and the send omits forceSend.
					params.put("code", 500);
					params.put("authError",
							true);
					iccManager.sendResponseUsingV2(toApp, appInfo, params,
							IccCommand.REAUTH_RESP, false);

					return true;
				}
				// Base64 encode the auth key filled in by onReceiveAuthRequest()
				byte[] encodedData = Base64.encode(proposedKey.toByteArray(),
						Base64.DEFAULT);
				String encodedString = new String(encodedData);
				try {
					reauthObj
							.put("authKey",
									encodedString);
				} catch (JSONException ex) {
					GTLog.DBGPRINTF(12, "Reauth",
							"processReauthReq(): JSON exception during AuthKey: "
									+ ex.getMessage() + "\n");
					// The failure is recorded as code 500, but the response is still built and
					// sent.
					params.put("code", 500);
				}
			}

			/*
			 * enterpriseUserMatch: the local user matches the requested
			 * enterprise user number directly or through migration.
			 * strictEnterpriseUserMatch: only the direct match.
			 */

			boolean authEnterpriseUserMatch;

			boolean enterpriseUserMatch = false;
			boolean strictEnterpriseUserMatch = false;

			if (reauthReqParams.enterpriseUserNumber != null) {

				Integer enterpriseUserNumberValue = enterpriseUserNumber
						.getValue();
				Integer migratedFromValue = migratedFrom.getValue();
				// Any of three pairings counts: local number to requested number, local
				// migratedFrom to requested number, or local number to requested migratedFrom. For
				// example, a local user migrated from 7 matches a request for 7.
				enterpriseUserMatch = iccManager.isEnterpriseMatch(
						enterpriseUserNumberValue,
						reauthReqParams.enterpriseUserNumber)
						|| iccManager.isEnterpriseMatch(migratedFromValue,
								reauthReqParams.enterpriseUserNumber)
						|| iccManager.isEnterpriseMatch(
								enterpriseUserNumberValue,
								reauthReqParams.migratedFrom);

				strictEnterpriseUserMatch = iccManager.isEnterpriseMatch(
						enterpriseUserNumberValue,
						reauthReqParams.enterpriseUserNumber);

				authEnterpriseUserMatch = enterpriseUserMatch;

				GTLog.DBGPRINTF(16, "Reauth",
						"processReauthReq() migration enterpriseUserMatch: "
								+ enterpriseUserMatch + "\n");
				GTLog.DBGPRINTF(16, "Reauth",
						"processReauthReq() migration strictEnterpriseUserMatch: "
								+ strictEnterpriseUserMatch + "\n");

				// strictEnterpriseUserMatch is sent as the strict match
				enterpriseUserMatch = strictEnterpriseUserMatch;
			} else {
				authEnterpriseUserMatch = false;
			}

			// Expects the container stored under toApp when the request was handled; its derived
			// key encrypts the package.
			GTContainerCrypto crypto = iccManager
					.getDHStore().get(this.toApp);
			byte[] key = crypto.getPublicKey();
			byte[] derivedKey = crypto.getDerivedKey();

			String reauthObjStr = null;
			try {
				reauthObj
						.put("reAuthToken",
								token);
				reauthObj.put(
						"reAuthResultCode",
						reAuthResultCode);
				reauthObj.put(
						"reAuthTypeCode",
						reAuthTypeCode);
				reauthObjStr = reauthObj.toString();
			} catch (JSONException ex) {
				GTLog.DBGPRINTF(12, "Reauth",
						"processReauthReq(): JSON exception: " + ex.getMessage()
								+ "\n");
				params.put("code", 500);
			}

			byte[] secret = crypto.encryptDataUsingDerivedKey(
					reauthObjStr.getBytes(), derivedKey);

			// The server's own public key goes out as clientPublic so the client can derive the
			// same key and decrypt securePackage.
			params.put("clientPublic", key);
			params.put("securePackage", secret);
			params.put("authEnterpriseUserMatch",
					authEnterpriseUserMatch);
			params.put("enterpriseUserMatch",
					authEnterpriseUserMatch);
			params.put("strictEnterpriseUserMatch",
					enterpriseUserMatch);
			params.put("enrolAddress", enrolAddress.toString());
			
			iccManager.sendResponseUsingV2(toApp, appInfo, params,
					IccCommand.REAUTH_RESP, false, this.forceSend);
			return true;
		}
		return false;
	}
}
