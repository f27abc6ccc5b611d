/*
 * Non-cancelable alert with a fixed message whose OK leaves the default conference. It has no show
 * helper, so callers create and show it themselves.
 */
package com.belrozo.videobox.dialog.conf;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/** The webinar needs a registration the signed-in user lacks: OK leaves it. */
public class WebinarRegisterDialog extends MeetingAlertDialog {
    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_webinar_register);
    }

    @Override
    protected boolean isCancelableByUser() {
        // False asks the base dialog to refuse user cancellation, leaving OK as the only answer.
        return false;
    }

    @Override
    protected void onPositive() {
        ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
    }
}
