// Stands in for the native meeting engine: the green-room (webinar backstage) instance. It holds
// the meeting while GRMgr says I am in the green room.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.jni.StandInMeeting;

public class ZmGRConfInst extends ZmBaseConfInst {
    private static final ZmGRConfInst INSTANCE = new ZmGRConfInst();

    private ZmGRConfInst() {
        super(4);
    }

    @NonNull
    public static ZmGRConfInst getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isLive() {
        return GRMgr.getInstance().isInGR();
    }

    @Nullable
    @Override
    public IConfContext getConfContext() {
        return isLive() ? ZmDefaultConfInst.getDefaultConfInst().getConfContext() : null;
    }

    @Nullable
    @Override
    public IDefaultConfStatus getConfStatusObj() {
        return isLive() ? ZmDefaultConfInst.getDefaultConfInst().getConfStatusObj() : null;
    }

    /** The green room's state as the leave choices read it. */
    public static class GRInfo {
        /** A webinar not yet in its debrief session can start one (startDebrief). */
        public boolean canStartDebriefSession() {
            StandInMeeting m = StandInMeeting.get();
            return m.isOn("isWebinar") && !m.isOn("debrief");
        }
    }

    private final GRInfo grInfo = new GRInfo();

    @NonNull
    public GRInfo getGRInfo() {
        return grInfo;
    }
}
