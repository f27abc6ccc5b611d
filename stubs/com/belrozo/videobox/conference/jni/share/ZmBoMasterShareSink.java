// Stands in for the native meeting engine's share sink of the breakout master instance (type 2); the
// stand-in meeting reports no share-sink events, so it only keeps its initialized state.
package com.belrozo.videobox.conference.jni.share;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;

public class ZmBoMasterShareSink extends ConfInstHandler {
    private static final ZmBoMasterShareSink INSTANCE = new ZmBoMasterShareSink();

    private ZmBoMasterShareSink() {
        super(2);
    }

    @NonNull
    public static ZmBoMasterShareSink getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmBoMasterShareSink";
    }
}
