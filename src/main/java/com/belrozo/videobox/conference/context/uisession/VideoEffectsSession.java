/*
 * A ConfContextSession set apart only by identity: it reports Video_Effects as its session type
 * and its TAG as its session name, and passes both optional nodes unchanged to the base
 * constructor.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ConfContextSession;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;

public class VideoEffectsSession extends ConfContextSession {
    private static final String TAG = "ZmVideoEffectsSession";

    public VideoEffectsSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
    }

    @Override
    @NonNull
    protected ZmUISessionType getSessionType() {
        // Fixed per class, so every instance reports the same session type.
        return ZmUISessionType.Video_Effects;
    }

    @NonNull
    @Override
    protected String getSessionName() {
        return TAG;
    }
}
