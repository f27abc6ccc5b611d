/*
 * Adds no behaviour to ContextSession; the constructor hands both nullable nodes, the UI command
 * node and the inner message node, straight to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ContextSession;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;

public class ConfSession extends ContextSession {

    public ConfSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
    }

}
