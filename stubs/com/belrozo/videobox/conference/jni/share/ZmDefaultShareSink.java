// Stands in for the native meeting engine's share sink of the default meeting instance (type 1); the
// stand-in meeting reports no share-sink events, so it only keeps its initialized state.
package com.belrozo.videobox.conference.jni.share;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;

public class ZmDefaultShareSink extends ConfInstHandler {
    private static final ZmDefaultShareSink INSTANCE = new ZmDefaultShareSink();

    private ZmDefaultShareSink() {
        super(1);
    }

    @NonNull
    public static ZmDefaultShareSink getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmDefaultShareSink";
    }
}
