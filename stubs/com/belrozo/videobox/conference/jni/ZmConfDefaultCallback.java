// Stands in for the native meeting engine's conference sink of the default meeting instance (type 1).
package com.belrozo.videobox.conference.jni;

import androidx.annotation.NonNull;

public class ZmConfDefaultCallback extends StandInConfSink {
    private static final ZmConfDefaultCallback INSTANCE = new ZmConfDefaultCallback();

    private ZmConfDefaultCallback() {
        super(1);
    }

    @NonNull
    public static ZmConfDefaultCallback getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmConfDefaultCallback";
    }
}
