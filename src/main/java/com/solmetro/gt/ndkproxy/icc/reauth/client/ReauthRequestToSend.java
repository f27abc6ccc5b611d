/*
 * Packs a reauthentication request for one target application into the inherited params map and
 * sends it over the inter-container channel. The constructor fills eight named entries, boxing the
 * numeric ones: token, title, message, start and end times, grace period, enforced flag and
 * password flag. process() then checks through the inherited side channel that the target is
 * installed before handing the map to the inherited iccManager as a REAUTH_REQ.
 */
package com.solmetro.gt.ndkproxy.icc.reauth.client;

import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.ndkproxy.icc.reauth.ReauthRequestBaseCommand;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.HashMap;
import java.util.Map;

public class ReauthRequestToSend extends ReauthRequestBaseCommand {
	private String toApplication;

	public ReauthRequestToSend(String application, String reAuthToken, String reAuthTitle, String reAuthMessage,
			long reAuthStartTime, long reAuthEndTime, int reAuthGracePeriod, boolean reAuthEnforced, boolean reAuthRequirePassword) {
		super();
		GTLog.DBGPRINTF(16, "Reauth", "ReauthRequestToSend( " + application
				+ " ) " + reAuthToken + "\n");
		toApplication = application;
		params = new HashMap<String, Object>(7);
		params.put("reAuthToken",
				reAuthToken);
		params.put("reAuthTitle",
				reAuthTitle);
		params.put("reAuthMessage",
				reAuthMessage);
		params.put("reAuthStartTime",
				Long.valueOf(reAuthStartTime));
		params.put("reAuthEndTime",
				Long.valueOf(reAuthEndTime));
		params.put("reAuthGracePeriod",
				Integer.valueOf(reAuthGracePeriod));
		params.put("reAuthEnforced",
				reAuthEnforced);
		params.put("reAuthRequirePassword", reAuthRequirePassword);
	}

	public Map<String, Object> getParams() {
		return params;
	}
	
	public String getRequestedApp() {
		return toApplication;
	}

	@Override
	public boolean process() throws GTServicesException {
		// Nothing is sent to an app that is not installed; the caller gets a
		// SERVICES_APP_NOT_FOUND exception rather than a false return.
		if (!_sideChannel.canSendSideChannelData(toApplication).isAppInstalled()) {
			String err = "IccManager::sendReauthReq: app is not installed: " + toApplication + "\n";
			GTLog.DBGPRINTF(12, "Reauth", "sendReauthReq( " + toApplication
					+ " ) OUT: " + err + "\n");
			throw new GTServicesException(GTServicesException.Code.SERVICES_APP_NOT_FOUND, 0, err);
		}
		
		iccManager.sendRequestUsingV2(toApplication, null, false, true, true, params, IccCommand.REAUTH_REQ, null);
		// process() never returns false; the only other way out is an exception.
		return true;
	}
}
