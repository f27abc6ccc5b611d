// Stands in for the native meeting engine's conference sink of the breakout master instance (type 2).
package com.belrozo.videobox.conference.jni;

import androidx.annotation.NonNull;

public class ZmConfBoMasterCallback extends StandInConfSink {
    private static final ZmConfBoMasterCallback INSTANCE = new ZmConfBoMasterCallback();

    private ZmConfBoMasterCallback() {
        super(2);
    }

    @NonNull
    public static ZmConfBoMasterCallback getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmConfBoMasterCallback";
    }
}
