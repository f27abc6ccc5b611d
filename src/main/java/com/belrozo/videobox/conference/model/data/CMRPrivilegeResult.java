/*
 * Immutable pair of a numeric return code and a flag for whether the start can happen now.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

/**
 * 启动CMR的权限验证的结果值
 */
public class CMRPrivilegeResult {

    /**
     * Kept exactly as received; this class assigns no meaning to any value.
     */
    private final int ret;

    private final boolean canStartNow;

    public CMRPrivilegeResult(int ret, boolean canStartNow) {
        this.ret = ret;
        this.canStartNow = canStartNow;
    }

    public int getRet() {
        return ret;
    }

    public boolean canStartNow() {
        return canStartNow;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCheckCMRPrivilegeResult{" +
                "ret=" + ret +
                ", canStartNow=" + canStartNow +
                '}';
    }
}
