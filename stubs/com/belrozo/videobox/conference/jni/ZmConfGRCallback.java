// Stands in for the native meeting engine's conference sink of the green-room instance (type 4).
package com.belrozo.videobox.conference.jni;

import androidx.annotation.NonNull;

public class ZmConfGRCallback extends StandInConfSink {
    private static final ZmConfGRCallback INSTANCE = new ZmConfGRCallback();

    private ZmConfGRCallback() {
        super(4);
    }

    @NonNull
    public static ZmConfGRCallback getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmConfGRCallback";
    }
}
