package com.garrobex.security.jwt.ndkproxy;

import com.garrobex.security.jwt.BBDJWTokenCallback;
import com.garrobex.security.jwt.BBDJWTokenCallbackHandler;
import com.solmetro.gd.utils.GDNativeUsage;

import java.util.HashMap;

/**
 * This is the implementation for the actual JSON Web Token fetching.
 * It keeps track of the callbacks and requests made to them, which allows getting
 * the correct callback for a JWT fetch request.
 */
public class BBDJWTokenCallbackHandlerImpl {
	/**
	 * Shared by all instances; each request takes the next number as its id, so ids start at 1.
	 */
	static Integer requestCounter = 0;
	/**
	 * Maps request id to the callback waiting for it; an entry is removed once its result is
	 * delivered.
	 */
	static HashMap<Integer, BBDJWTokenCallback> callbacks = new HashMap<>();

	public BBDJWTokenCallbackHandlerImpl() {
		ndkInit();
	}

	/**
	 * This calls the right call back for resulting JSON Web Token fetch.
	 *
	 * @param jwt The JSON Web Token.
	 * @param statusCode The status of the fetch.
	 * @param errorCode The result code passed on to the callback.
	 * @param requestID ID of the request to associate with this callback.
	 */
	@GDNativeUsage
	private void callbackCentral(String jwt, int statusCode, int errorCode, int requestID) {
		// Results with no registered callback, including a second result for an id already
		// answered, are dropped.
		BBDJWTokenCallback callback = callbacks.get(requestID);
		if (callback != null) {
			BBDJWTokenCallbackHandler.BBDJWTStatus status = BBDJWTokenCallbackHandler.BBDJWTStatus.BBDJWTStatusUnknownError;
			try {
				// statusCode is a position in BBDJWTStatus; an out-of-range code such as 7 or -1
				// leaves the status as BBDJWTStatusUnknownError.
				status = BBDJWTokenCallbackHandler.BBDJWTStatus.values()[statusCode];
			}
			catch (Exception e) {
			}
			callback.onResult(jwt, status, errorCode);
			// Removed after the callback returns, so each request id is answered at most once.
			callbacks.remove(requestID);
		}
	}

	/**
	 * Requests a JSON Web Token; the result is delivered to the given callback.
	 *
	 * @param clientId The ID of the client making this request.
	 * @param clientSecret The client's secret key.
	 * @param callback The callback that receives the result.
	 * @param force Whether a new JWT is to be fetched.
	 * @param tokenEndpoint The server that issues the JWTs.
	 * @param audience The audience field for the JWT to get.
	 */
	public void requestToken(String clientId, String clientSecret, final BBDJWTokenCallback callback, boolean force, String tokenEndpoint, String audience) {
		requestCounter++;
		// Registered before the native call, so a result delivered during that call still finds
		// its callback.
		callbacks.put(requestCounter, callback);
		ndkGetEIDToken(clientId, clientSecret, requestCounter, force, tokenEndpoint, audience);
	}

	private native void ndkInit();
	private native void ndkGetEIDToken (String clientId, String clientSecret, int requestID, boolean force, String tokenEndpoint, String audience);
}
