/*
 * Callback receiving a reauth request's token, status and result code.
 */
package com.solmetro.gt.icc;

public interface ReauthClientListener {
    void onReauthResponse(String token, int statusCode, int reauthResultCode);
}
