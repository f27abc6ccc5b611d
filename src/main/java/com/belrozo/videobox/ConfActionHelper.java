/*
 * Eager singleton that forwards a stop of the meeting's archiving to the default meeting
 * instance's status object.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

/** Meeting actions the screen asks for outside a view model (stopping the meeting's archive). */
public class ConfActionHelper {
    private static final ConfActionHelper instance = new ConfActionHelper();

    private ConfActionHelper() {
    }

    @NonNull
    public static ConfActionHelper getInstance() {
        return instance;
    }

    /** Stops the meeting's archiving; false when none runs or there is no meeting. */
    public boolean stopArchive() {
        IDefaultConfStatus status = ConfInstMgr.getInstance().getDefaultConfStatus();
        // Short-circuits, so without a meeting status object nothing is called and false comes
        // back.
        return status != null && status.stopArchive();
    }
}
