/*
 * Implements ConfInstSessionListener by finding the matching ConfInstHandler and flipping its
 * initialized flag. Sessions come from the conference instance that ConfInstMgr resolves for the
 * type. Sinks come from a fixed table in getConfInstSink. When no handler is found, the call does
 * nothing, so an unknown sink type is ignored silently.
 */
package com.belrozo.videobox.conf.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.ZmConfBoMasterCallback;
import com.belrozo.videobox.conference.jni.ZmConfDefaultCallback;
import com.belrozo.videobox.conference.jni.ZmConfGRCallback;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.share.ZmBoMasterShareSink;
import com.belrozo.videobox.conference.jni.share.ZmDefaultShareSink;
import com.belrozo.videobox.conference.jni.share.ZmGRShareSink;

public class ConfInstStateMgr implements ConfInstSessionListener {
    private static final String TAG = "ZmConfInstStateMgr";

    @Nullable
    private static ConfInstStateMgr INSTANCE;

    private ConfInstStateMgr() {
    }
    /**
     * Lazily creates the singleton under the class lock.
     */
    @NonNull
    public static synchronized ConfInstStateMgr getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfInstStateMgr();
        }
        return INSTANCE;
    }

    @Override
    public void initConfInstSession(int confinstType, int sessionType) {
        // getConfInst falls back to a singleton instance, so an unregistered type still reaches a
        // session. It can still come back null.
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(confinstType);
        ConfInstHandler handler = confInst.getConfInstSession(sessionType);
        if (handler == null) {
            return;
        }
        handler.initialize();
    }

    @Override
    public void initConfInstSink(int confinstType, int sinkType) {
        ConfInstHandler handler = getConfInstSink(confinstType, sinkType);
        if (handler == null) {
            return;
        }
        handler.initialize();
    }

    @Override
    public void unInitConfInstSession(int confinstType, int sessionType) {
        IConfInst confInst = ConfInstMgr.getInstance().getConfInst(confinstType);
        ConfInstHandler handler = confInst.getConfInstSession(sessionType);
        if (handler == null) {
            return;
        }
        handler.unInitialize();
    }

    @Override
    public void unInitConfInstSink(int confinstType, int sinkType) {
        ConfInstHandler handler = getConfInstSink(confinstType, sinkType);
        if (handler == null) {
            return;
        }
        handler.unInitialize();
    }

    /**
     * Sink type 0 gives the conference callback and sink type 3 gives the share sink, each chosen
     * by instance type: 2 gives BoMaster, 4 gives GR, and 1 or any other type gives the default.
     * Any other sink type gives null.
     */
    @Nullable
    public ConfInstHandler getConfInstSink(int confinstType, int sinkType) {
        if (sinkType == 0) {
            if (confinstType == 1) {
                return ZmConfDefaultCallback.getInstance();
            } else if (confinstType == 2) {
                return ZmConfBoMasterCallback.getInstance();
            } else if (confinstType == 4) {
                return ZmConfGRCallback.getInstance();
            } else {
                return ZmConfDefaultCallback.getInstance();
            }
        } else if (sinkType == 3) {
            if (confinstType == 1) {
                return ZmDefaultShareSink.getInstance();
            } else if (confinstType == 2) {
                return ZmBoMasterShareSink.getInstance();
            } else if (confinstType == 4) {
                return ZmGRShareSink.getInstance();
            } else {
                return ZmDefaultShareSink.getInstance();
            }
        }
        return null;
    }
}
