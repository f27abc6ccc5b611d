/*
 * Turns each immersive event into a UICommandMessage with the matching command type and the
 * event's sequence id, and hands it to the composite listener of ConfControllerMgr. Every message
 * is built with the same header value, 1. Lock, unlock and update share IMMERSE_MODE_UPDATE, so a
 * listener cannot tell them apart by type.
 */
package com.belrozo.videobox.confapp.meeting.immersive.events;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

/**
 * Sends the immersive scene's events to the meeting UI as UI commands of the default meeting,
 * each carrying its sequence id. A gallery lock or unlock is an update of the scene: the UI reads
 * the lock again.
 */
public class ZmImmersiveEventSender implements IZmImmersiveEventSender {

    private static void send(@NonNull ZmConfUICmdType type, int sequenceId) {
        // A new header and message are built for each event; the sequence id is the message's only
        // payload.
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(
                new UICommandMessage<>(new ConfUIMessageHeader(1, type), sequenceId));
    }

    @Override
    public void enableImmersiveMode(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_ENABLE, sequenceId);
    }

    @Override
    public void disableImmersiveMode(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_DISABLE, sequenceId);
    }

    @Override
    public void updateImmersiveMode(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_UPDATE, sequenceId);
    }

    @Override
    public void lockImmersiveGalleryView(int sequenceId) {
        // The lock state is not in the message, only the sequence id, so the UI has to read the
        // lock itself.
        send(ZmConfUICmdType.IMMERSE_MODE_UPDATE, sequenceId);
    }

    @Override
    public void unlockImmersiveGalleryView(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_UPDATE, sequenceId);
    }

    @Override
    public void reloadImmersiveMode(int sequenceId) {
        // Reload has its own type, separate from a plain update.
        send(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD, sequenceId);
    }

    @Override
    public void showDownloadBar(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR, sequenceId);
    }

    @Override
    public void hideDownloadBar(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR, sequenceId);
    }

    @Override
    public void showDownloadFailedTip(int sequenceId) {
        // Tip and download-bar events carry nothing beyond the sequence id either.
        send(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED, sequenceId);
    }

    @Override
    public void showVersionIncompatibleTip(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE, sequenceId);
    }

    @Override
    public void notifyCropModeChange(int sequenceId) {
        send(ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED, sequenceId);
    }
}
