/*
 * Callbacks that initialize or uninitialize a session or sink handler for one conference-instance
 * type.
 */
package com.belrozo.videobox.conf.confinst;

public interface ConfInstSessionListener {
    void initConfInstSession(int confinstType, int sessionType);

    void initConfInstSink(int confinstType, int sinkType);

    void unInitConfInstSession(int confinstType, int sessionType);

    void unInitConfInstSink(int confinstType, int sinkType);
}
