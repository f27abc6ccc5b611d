/*
 * The meeting screen implements these methods. Each wrapper's doIntent calls exactly one of them
 * and passes itself, so the screen gets the concrete wrapper without any type checks.
 */
package com.belrozo.videobox.confapp.meeting.premeeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMJoinByUrlConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMReturnToConfShareIntentWrapper;

/**
 * What a conference intent can ask of the meeting screen; each wrapper calls the one it carries.
 */
public interface IConfDoIntent {

    void joinByUrl(@NonNull ZMJoinByUrlConfIntentWrapper urlConfIntentWrapper);

    /**
     * Both the switch-call and the incoming-call wrappers arrive here, which is why the parameter
     * is the base wrapper type.
     */
    void alertSwitchCall(@NonNull ZMConfIntentWrapper confIntentWrapper);

    void returnToPlist();

    void returnToShareLocalFile();

    void startShareWebview(@NonNull ZMReturnToConfShareIntentWrapper rtConfShareIntentWrapper);

    void askToLeave(@NonNull ZMAskToLeaveIntentWrapper leaveIntentWrapper);
}
