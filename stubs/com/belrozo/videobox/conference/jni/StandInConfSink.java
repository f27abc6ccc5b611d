// Stands in for the Java half of the native meeting engine's conference sinks: while initialized
// and given the app's listener (ConfControllerMgr), the engine reports its events through it.
package com.belrozo.videobox.conference.jni;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.conference.model.ConfEventListener;

public abstract class StandInConfSink extends ConfInstHandler {
    @Nullable
    private ConfEventListener mListener;

    protected StandInConfSink(int confinstType) {
        super(confinstType);
    }

    /** The app's conference event listener the events go to. */
    public void setConfEventListener(@Nullable ConfEventListener listener) {
        mListener = listener;
        StandInMeetingScreens.watch(com.belrozo.videobox.VideoBoxApplication.getInstance());
        sync();
    }

    @Override
    public void initialize() {
        super.initialize();
        sync();
    }

    @Override
    public void unInitialize() {
        super.unInitialize();
        sync();
    }

    private void sync() {
        StandInMeeting.get().registerSink(mConfinstType, isInit() ? mListener : null);
    }
}
