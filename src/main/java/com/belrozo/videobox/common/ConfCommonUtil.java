/*
 * Provides checkConfUIState, which a meeting screen calls so that it closes itself when the
 * default meeting instance reports status 23.
 */
package com.belrozo.videobox.common;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

/**
 * Checks shared by the meeting screens.
 */
public class ConfCommonUtil {
    private ConfCommonUtil() {
    }

    /**
     * A meeting screen started after the meeting has ended (status 23, left) closes itself.
     * Returns whether the screen may stay.
     */
    public static boolean checkConfUIState(@NonNull Activity activity) {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        // The isFinishing check avoids finishing a screen twice. A screen that is already closing
        // skips this branch and gets true back.
        if (inst.getConfStatus() == 23 && !activity.isFinishing()) {
            activity.finish();
            return false;
        }
        return true;
    }
}
