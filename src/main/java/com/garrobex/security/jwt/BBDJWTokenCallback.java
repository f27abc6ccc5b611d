/*
 * Receives a requested token with its status and numeric result code.
 */
package com.garrobex.security.jwt;

public interface BBDJWTokenCallback {
	void onResult(String jwt, BBDJWTokenCallbackHandler.BBDJWTStatus error, Integer resultCode);
}
