// Stands in for the native main-app (PT) engine's incoming-call handling: the invitation ringing
// now (handed to the meeting screen while I am in a meeting), and accepting it (which joins the
// invited meeting through the app's join).
package com.belrozo.videobox.ptapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMNewIncomingCallConfIntentWrapper;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.conference.jni.StandInMeeting;

public class IncomingCallManager {
    private static final IncomingCallManager INSTANCE = new IncomingCallManager();

    @Nullable
    private PTAppProtos.InvitationItem mRinging;

    @NonNull
    public static IncomingCallManager getInstance() {
        return INSTANCE;
    }

    /** An invitation arrives from the server and rings. */
    public void onInvitationReceived(@NonNull PTAppProtos.InvitationItem item) {
        mRinging = item;
    }

    /**
     * The main app's incoming call (an invitation from the server) rings; while I am in a meeting
     * the main app hands it to the meeting screen, which offers to answer or decline it.
     */
    public void onIncomingCall(@NonNull Context context, @NonNull PTAppProtos.InvitationItem item) {
        onInvitationReceived(item);
        if (StandInMeeting.get().isInMeeting()) {
            PreMeetingUtils.startConfIntent(context, new ZMNewIncomingCallConfIntentWrapper(item));
        }
    }

    /**
     * Accepts the ringing invitation: the invited meeting (the caller in it, hosting) is joined
     * through the app's join, which opens its meeting screen.
     */
    public boolean acceptCall(@Nullable Context context, boolean withVideo) {
        PTAppProtos.InvitationItem item = mRinging;
        if (item == null || StandInMeeting.get().isInMeeting()) {
            return false;
        }
        mRinging = null;
        StandInMeeting m = StandInMeeting.get();
        String me = m.getMyself() != null ? m.getMyself().screenName : "Me";
        m.prepare(item.getMeetingNumber(), item.getGroupName(), "", me == null ? "Me" : me);
        m.addUser(item.getFromUserScreenName(), true);
        PreMeetingUtils.joinMeetingById(context != null ? context : VideoBoxApplication.getNonNullInstance(),
                item.getMeetingNumber(), me, null, null, null, false, null);
        return true;
    }

    /** Declines the invitation if it is the one ringing; false when another (or none) rings. */
    public boolean declineCall(@NonNull PTAppProtos.InvitationItem item) {
        PTAppProtos.InvitationItem ringing = mRinging;
        if (ringing == null || ringing.getMeetingNumber() != item.getMeetingNumber()) {
            return false;
        }
        mRinging = null;
        return true;
    }
}
