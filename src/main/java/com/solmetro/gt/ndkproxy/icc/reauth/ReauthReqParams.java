/*
 * Reads a re-authentication request's annotation map into typed public fields. Each key is fetched
 * through get, which returns null when the map is null, the key is missing or the value has a
 * different type. Primitive fields then fall back to 0 or false.
 */
package com.solmetro.gt.ndkproxy.icc.reauth;

import java.util.Map;

/** The annotations of a re-authentication request (REAUTH_REQ). */
public class ReauthReqParams {
    public String token;
    public String title;
    public String message;
    public long startTime;
    public long endTime;
    public int gracePeriod;
    public boolean enforced;
    public boolean requirePassword;
    public byte[] serverPublic;
    public Integer enterpriseUserNumber;
    public Integer migratedFrom;

    public ReauthReqParams(Map<String, Object> params) {
        token = get(params, "reAuthToken", String.class);
        title = get(params, "reAuthTitle", String.class);
        message = get(params, "reAuthMessage", String.class);
        Long start = get(params, "reAuthStartTime", Long.class);
        // Values must already be Long; an Integer 5 under reAuthStartTime fails isInstance and
        // leaves startTime 0.
        startTime = start == null ? 0 : start;
        Long end = get(params, "reAuthEndTime", Long.class);
        endTime = end == null ? 0 : end;
        Integer grace = get(params, "reAuthGracePeriod", Integer.class);
        gracePeriod = grace == null ? 0 : grace;
        enforced = Boolean.TRUE.equals(get(params, "reAuthEnforced", Boolean.class));
        requirePassword = Boolean.TRUE.equals(get(params, "reAuthRequirePassword", Boolean.class));
        serverPublic = get(params, "serverPublic", byte[].class);
        enterpriseUserNumber = get(params, "enterpriseUserNumber", Integer.class);
        migratedFrom = get(params, "migratedFrom", Integer.class);
    }

    /**
     * Shared with ReauthRespParams so both parse with the same type-checked lookup.
     */
    static <T> T get(Map<String, Object> params, String key, Class<T> type) {
        Object value = params == null ? null : params.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
