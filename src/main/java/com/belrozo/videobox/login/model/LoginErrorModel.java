/*
 * Formats errorCode into the zm_sso_login_error string. loginType does not change the result, so
 * every sign-in method gets the same message shape.
 */
package com.belrozo.videobox.login.model;

import android.content.Context;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * Turns a failed sign-in into the text shown to the user.
 */
public final class LoginErrorModel {
    private LoginErrorModel() {
    }

    /**
     * @param errorCode the failure's code (a web view error code for the SSO page)
     * @param loginType the sign-in method that failed
     */
    @NonNull
    public static String buildErrorMessage(@NonNull Context context, int errorCode, int loginType) {
        return context.getString(R.string.zm_sso_login_error, errorCode);
    }
}
