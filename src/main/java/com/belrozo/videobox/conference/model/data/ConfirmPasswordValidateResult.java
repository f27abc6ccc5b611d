/*
 * Immutable pair reporting whether password validation succeeded and whether a wait is needed.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ConfirmPasswordValidateResult {
    private final boolean success;

    private final boolean needWait;

    /**
     * Order is success then needWait; the two flags are stored independently of each other.
     */
    public ConfirmPasswordValidateResult(boolean success,
            boolean needWait) {
        this.success = success;
        this.needWait = needWait;
    }

    public boolean isNeedWait() {
        return needWait;
    }

    public boolean isSuccess() {
        return success;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfirmPasswordValidateResult{" +
                "success=" + success +
                ", needWait=" + needWait +
                '}';
    }
}
