// Stands in for the native meeting engine: the settings a conference instance was started with.
package com.belrozo.videobox.conference.jni.confinst;

public interface IConfContext {
    boolean isDirectShareClient();

    boolean isVideoOn();
}
