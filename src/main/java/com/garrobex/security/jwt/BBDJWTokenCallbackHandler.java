package com.garrobex.security.jwt;

import com.garrobex.security.jwt.ndkproxy.BBDJWTokenCallbackHandlerImpl;

/**
 * BBDJWTokenCallbackHandler handles requests for JSON Web Tokens, the
 * responses to which come via JSON Web Token callbacks.
 * <p>
 * The handler makes sure that there is only one handler in the system.
 */
public class BBDJWTokenCallbackHandler {
	/**
	 * Created lazily by getInstance; the private constructor keeps callers from making other
	 * instances.
	 */
	private static BBDJWTokenCallbackHandler instance;
	private BBDJWTokenCallbackHandlerImpl impl;

	private BBDJWTokenCallbackHandler() {
		// Building the impl runs its native initialisation, so the first getInstance call does
		// that work.
		impl = new BBDJWTokenCallbackHandlerImpl();
	}

	/**
	 * This function handles getting a JSON Web Token.
	 *
	 * The response is given through the {@code BBDJWTokenCallback} onResult function.
	 *
	 * @param clientId      The ID of the client making this request.
	 * @param clientSecret  The client's secret key.
	 * @param callback      The callback that handles the resulting JWT, which comes back through
	 *                      the onResult() method.
	 * @param force         Whether a new JWT is to be fetched.
	 * @param tokenEndpoint The server that issues the JWTs.
	 * @param audience      The audience field for the JWT to get.
	 */
	public void requestToken(String clientId, String clientSecret, BBDJWTokenCallback callback, boolean force, String tokenEndpoint, String audience) { impl.requestToken(clientId, clientSecret, callback, force, tokenEndpoint, audience); }

	/**
	 * This can be used to get the BBDJWTokenCallbackHandler instance.
	 *
	 * @return The BBDJWTokenCallbackHandler {@code instance}.
	 */
	public static BBDJWTokenCallbackHandler getInstance() {
		if (instance == null) {
			instance = new BBDJWTokenCallbackHandler();
		}
		return instance;
	}

	/**
	 * The different results you can get for the JWT fetching request.
	 */
	public enum BBDJWTStatus {
		/**
		 * Native code sends the status as a position in this list, so existing constants must keep
		 * their order and new ones go at the end.
		 */
		BBDJWTStatusOK,
		BBDJWTStatusUnknownError,
		BBDJWTMTDNotEnabled,
		BBDJWTServerError,
		BBDJWTServerUnreachable,
		BBDJWTAuthFailure,
		BBDJWTPendingActivation
	}
}
