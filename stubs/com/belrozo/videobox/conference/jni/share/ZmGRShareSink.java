// Stands in for the native meeting engine's share sink of the green-room instance (type 4); the
// stand-in meeting reports no share-sink events, so it only keeps its initialized state.
package com.belrozo.videobox.conference.jni.share;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;

public class ZmGRShareSink extends ConfInstHandler {
    private static final ZmGRShareSink INSTANCE = new ZmGRShareSink();

    private ZmGRShareSink() {
        super(4);
    }

    @NonNull
    public static ZmGRShareSink getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmGRShareSink";
    }
}
