// Stands in for the native voice engine's audio-stream setting: the stream type voice plays on.
package org.webrtc.voiceengine;

import android.media.AudioManager;

public class a_2 {
    private static int sStreamType = AudioManager.STREAM_VOICE_CALL;

    private a_2() {
    }

    public static int a() {
        return sStreamType;
    }

    public static void a(int streamType) {
        sStreamType = streamType;
    }
}
