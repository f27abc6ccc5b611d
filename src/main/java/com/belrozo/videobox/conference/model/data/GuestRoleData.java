/*
 * Holds two flags set once at construction from the guest-role check's answer; both fields are
 * final, so an instance can be handed between UI parts unchanged.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The answer to the check of my guest role while waiting to join: whether the check came back
 * verified and whether I am a guest of the meeting.
 */
public class GuestRoleData {
    private final boolean guest;
    private final boolean verified;

    public GuestRoleData(boolean guest, boolean verified) {
        this.guest = guest;
        this.verified = verified;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isVerified() {
        return verified;
    }
}
