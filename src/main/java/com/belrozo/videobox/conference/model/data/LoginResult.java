/*
 * Immutable sign-in outcome with three independent values fixed at construction. success and
 * authed are separate flags, so any pairing can be stored, for example a successful sign-in with
 * authed false. authRet keeps its code unchanged.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The end of a sign-in asked for while joining: whether it worked, whether the account is
 * authenticated for the meeting, and the engine's authentication return code.
 */
public class LoginResult {
    private final boolean success;
    private final boolean authed;
    private final int authRet;

    public LoginResult(boolean success, boolean authed, int authRet) {
        this.success = success;
        this.authed = authed;
        this.authRet = authRet;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isAuthed() {
        return authed;
    }

    public int getAuthRet() {
        return authRet;
    }
}
