/*
 * Pair of an error code and a customize flag, either built empty and filled by setters or given
 * both at once through the two-argument constructor.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class LeaveCallErrorInfo {
    /**
     * The no-argument constructor leaves errorCode at -1 and customize at false.
     */
    private int errorCode = -1;
    private boolean customize = false;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isCustomize() {
        return customize;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmLeaveCallErrorInfo{errorCode=" + errorCode +
                ", customize=" + customize + '}';
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public LeaveCallErrorInfo() {
    }

    public LeaveCallErrorInfo(int errorCode, boolean customize) {
        this.errorCode = errorCode;
        this.customize = customize;
    }
}
