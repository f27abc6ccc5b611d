package com.solmetro.gt.ndkproxy.icc.reauth.server;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.ndkproxy.icc.GTContainerCrypto;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.icc.IccSession;
import com.solmetro.gt.ndkproxy.icc.IccSessionRegistrar;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthReqParams;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthRequestBaseCommand;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.utils.IccAppInfo;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used in the NDK Server to handle a ReauthReq received from a
 * client app. It validates the request, registers a pending ReauthResp and
 * passes the request on to the reauth server listener.
 */
public class ReauthRequestToHandle extends ReauthRequestBaseCommand {

	/**
	 * Constructor used by the NDK Server when it has received a ReauthReq from
	 * a client
	 * 
	 * @param iccManager
	 *            the object that manages transmission of Req and Resp objects
	 * @param params
	 *            Parameters from the ReauthReq
	 */
	public ReauthRequestToHandle(IccManager iccManager,
			Map<String, Object> params) {
		super(iccManager, params);
	}

	/**
	 * Error replies carry only "code" and, when set, "authError". A send failure is only logged,
	 * and callers still return true.
	 */
	private void sendError(String toApp, int errorCode, boolean authError) {
		Map<String, Object> errorParams = new HashMap<String, Object>(2);
		errorParams.put("code", errorCode);
		if (authError) {
			errorParams.put("authError", true);
		}
		try {
			iccManager.sendResponseUsingV2(toApp, null, errorParams,
					IccCommand.REAUTH_RESP, false, true);
		} catch (GTServicesException e) {
			GTLog.DBGPRINTF(12, "Reauth: unable to send error\n");
		}
	}
	
	/**
	 * Handle the ReauthReq. Sends an error ReauthResp if the request can't be
	 * accepted, otherwise hands it to the reauth server listener.
	 * 
	 * @param toApp
	 *            Encoded name of the app to send to
	 * @param fromApp
	 *            Name of sending app
	 * @param fromAppAlias
	 *            Alias of sending app
	 */
	public boolean process(String toApp, String fromApp,
			String fromAppAlias, IccVersion remoteAppVersion, String authDelegateApplication) {
		GTLog.DBGPRINTF(16, "Reauth",
				"processReauthReq(" + params + ") IN (((((((((((((((((((((\n");
		GTLog.DBGPRINTF(16, "Reauth",
				"processReauthReq() annotations.size()=" + params.size()
				+ "\n");
		GTLog.DBGPRINTF(16, "Reauth", "processReauthReq() annotations.toString()=" + params.toString() + "\n");

		ReauthReqParams t_params = new ReauthReqParams(params);
		Map<String, Object> errorParams = new HashMap<String, Object>(4);

		GTLog.DBGPRINTF(16, "Reauth", "processReauthReq: in auth delegation check\n");
		// A request from the app that is itself the current auth delegate, matched by prefix, is
		// refused with 500 and authError.
		if (authDelegateApplication != null && authDelegateApplication.startsWith(fromApp)) {
			GTLog.DBGPRINTF(12, "Reauth", "processReauthReq: current AuthDelegate set to " + authDelegateApplication + 
										  " reauthReq sent from" + fromApp + "\n");
			this.sendError(toApp, 500, true);
			return true;
		}
		
		GTLog.DBGPRINTF(16, "Reauth", "processReauthReq: check for serverPublic\n");
		if (t_params.serverPublic == null) {
			this.sendError(toApp, 400, false);
			return true;
		}

		// The container is stored under toApp before the remote key is set, so it stays in the
		// store even when that step fails and 400 is sent.
		GTContainerCrypto crypto = new GTContainerCrypto();
		_dhContainerStore.put(toApp, crypto);

		try {
			crypto.setRemotePublicKey(t_params.serverPublic);
		} catch (Exception ex) {
			GTLog.DBGPRINTF(12, "Reauth", "processReauthReq(): "
					+ ex.getMessage() + "\n");
			this.sendError(toApp, 400, false);
			return true;
		}

		// build the IccAppInfo of the sending app
		IccAppInfo fromAppInfo = null;
		// V1 puts the alias in the fourth IccAppInfo argument, V2 and later in the fifth. Only
		// V2_1 to V2_5 also pass the version.
		if (remoteAppVersion == IccVersion.V1) {
			fromAppInfo = new IccAppInfo(true, fromApp, fromAppAlias, null,
					null, toApp);
		} else if (remoteAppVersion == IccVersion.V2) {
			fromAppInfo = new IccAppInfo(true, fromApp, null, fromAppAlias,
					null, toApp);
		} else if (EnumSet.of(IccVersion.V2_1, IccVersion.V2_2, IccVersion.V2_3,
				IccVersion.V2_4, IccVersion.V2_5).contains(remoteAppVersion)) {
			fromAppInfo = new IccAppInfo(true, fromApp, null, fromAppAlias,
					remoteAppVersion, toApp);
		}
		// errorParams starts empty and becomes the response's params, which are filled in when the
		// response is processed.
		ReauthResponseToSend resp = new ReauthResponseToSend(iccManager,
				errorParams, t_params, fromAppInfo);

		ReauthResponseHolder reauthResponseHolder = ReauthResponseHolder
				.getInstance();
		// When the holder already accepts this token, the stored response is replaced and the
		// listener is not asked again.
		if (reauthResponseHolder.canProceedWithToken(t_params.token)) {
			GTLog.DBGPRINTF(16, "Reauth",
					"processReauthReq: reauth_req dropped for "
							+ t_params.token + "\n");
			reauthResponseHolder.updateReauthResponseToSend(t_params.token, resp);
			return true;
		}
		reauthResponseHolder.addReauthResponseToSend(t_params.token,resp);

		if (IccSessionRegistrar.getInstance().find(fromApp) == null) {
			GTLog.DBGPRINTF(16, "Reauth",
					"processReauthReq: creating a session against " + fromApp
							+ "\n");
			// If another session is registered between find and add, SessionAlreadyExists is
			// ignored and that session is kept.
			try {
				IccSessionRegistrar.getInstance().add(
						fromApp,
						new IccSession(toApp, remoteAppVersion));
			} catch (IccSessionRegistrar.SessionAlreadyExists ex) {
			}
		}
		if (iccManager != null
				&& iccManager.getReauthServerListener() != null) {
			iccManager.getReauthServerListener()
					.onReauthRequest(t_params.token, t_params.title,
							t_params.message, t_params.startTime,
							t_params.endTime, t_params.gracePeriod,
							t_params.enforced, t_params.requirePassword);
		}
		GTLog.DBGPRINTF(16, "Reauth",
				"processReauthReq() OUT )))))))))))))))))))))))))))))\n");
		return true;
	}
}
