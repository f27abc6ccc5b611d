/*
 * Called when the meeting is ready, it shows at most one disclaimer per call. The recording
 * reminder wins when the record manager asks for it, and the local-network broadcast notice is
 * shown only when no recording reminder was shown. Nothing is shown without an activity or when
 * disclaimers are not to be prompted.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.dialog.NdiBroadcastDialog;
import com.belrozo.videobox.dialog.RecordingReminderDialog;

import us.zoom.androidlib.app.ZMActivity;

/**
 * When the meeting is ready: the notices the meeting asks its participants to accept, recording
 * first, then the broadcast to the local network.
 */
public final class ConfReadyDialogHelper {
    /**
     * Static methods only; the class is never instantiated.
     */
    private ConfReadyDialogHelper() {
    }

    public static void onConfReady(@Nullable ZMActivity activity, boolean promptDisclaimers) {
        if (activity == null || !promptDisclaimers) {
            return;
        }
        // The recording check uses the current meeting instance, while the broadcast check below
        // uses the default meeting context.
        RecordMgr recordMgr = ConfInstMgr.getInstance().getCurrentConfInst().getRecordMgr();
        if (recordMgr != null && recordMgr.needPromptRecordingDisclaimer()) {
            RecordingReminderDialog.newInstance().show(activity.getSupportFragmentManager(),
                    RecordingReminderDialog.class.getName());
            // Returning here means the broadcast notice is not shown in the same call, even if it
            // is also needed.
            return;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // A null context skips the broadcast notice.
        if (confContext != null && confContext.needPromptNDIBroadcastDisclaimer()) {
            NdiBroadcastDialog.show(activity);
        }
    }
}
