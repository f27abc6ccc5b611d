/*
 * Base for dialog sessions: it keeps per-instance sets of UI command and inner message types for
 * subclasses to fill and subscribe, and maps that hold at most one alert dialog per alert type and
 * one dialog fragment per fragment type.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ContextSession;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class DialogSession extends ContextSession {
    /**
     * Each instance owns its sets, so a subclass constructor adding types changes only that
     * instance's subscriptions.
     */
    protected final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();
    protected final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs = new HashMap<>();
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments = new HashMap<>();

    public DialogSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
        // Seeded here, so every subclass instance starts with both dialog-showing inner message
        // types in its set.
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_ALERT_DIALOG);
        innerMsgTypes.add(ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT);
    }


}
