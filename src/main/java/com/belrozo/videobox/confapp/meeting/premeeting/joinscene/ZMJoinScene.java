/*
 * startConfrence runs the subclass's doStart. Only when it returns 0 does it start the conference
 * service and open the meeting screen with the wrapper from createConfIntent, which subclasses may
 * override to ask the screen for more.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.util.ServiceStarter;

/**
 * One way into a meeting from the home side (start, join by number, group call): the engine
 * starts or joins the meeting, then the conference service runs and the meeting screen opens.
 */
abstract class ZMJoinScene {

    /** Asks the engine; 0 when the meeting runs, else the engine's error code. */
    protected abstract int doStart();

    /** What the meeting screen is opened for. */
    @NonNull
    protected ZMConfIntentWrapper createConfIntent() {
        return new ZMConfIntentWrapper();
    }

    /** Starts the meeting and opens its screen; returns 0, or the error code (nothing opens). */
    public int startConfrence(@NonNull Context context) {
        int ret = doStart();
        // A failing engine call returns its code at once, so neither the service nor the screen is
        // started.
        if (ret != 0) {
            return ret;
        }
        ServiceStarter.startService(context, null, null, ConfService.class);
        PreMeetingUtils.startConfIntent(context, createConfIntent());
        return 0;
    }
}
