// Stands in for the native meeting engine: the main-session instance while I sit in a breakout
// room. The stand-in meeting has no breakout rooms, so this instance never holds the meeting.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZmBoMasterConfInst extends ZmBaseConfInst {
    private static final ZmBoMasterConfInst INSTANCE = new ZmBoMasterConfInst();

    private ZmBoMasterConfInst() {
        super(2);
    }

    @NonNull
    public static ZmBoMasterConfInst getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isLive() {
        return false;
    }

    @Nullable
    @Override
    public IConfContext getConfContext() {
        return null;
    }

    @Nullable
    @Override
    public IDefaultConfStatus getConfStatusObj() {
        return null;
    }
}
