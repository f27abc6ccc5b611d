/*
 * Reads a re-authentication response's annotation map into nullable fields through the same
 * type-checked lookup as requests, so any missing or mistyped key leaves its field null; e.g. a
 * code sent as a Long gives a null errorCode.
 */
package com.solmetro.gt.ndkproxy.icc.reauth;

import java.util.Map;

/** The annotations of a re-authentication response (REAUTH_RESP): an error, or the encrypted result. */
public class ReauthRespParams {
    public Integer errorCode;
    public String errorMessage;
    public Boolean authError;
    public byte[] clientPublic;
    public byte[] securePackage;

    public ReauthRespParams(Map<String, Object> params) {
        errorCode = ReauthReqParams.get(params, "code", Integer.class);
        errorMessage = ReauthReqParams.get(params, "message", String.class);
        authError = ReauthReqParams.get(params, "authError", Boolean.class);
        clientPublic = ReauthReqParams.get(params, "clientPublic", byte[].class);
        securePackage = ReauthReqParams.get(params, "securePackage", byte[].class);
    }
}
