/*
 * Declares the immersive-mode events that can be sent: enabling, disabling, updating or reloading
 * the mode, gallery lock changes, the download bar, failure and incompatibility tips, and
 * crop-mode changes, each identified only by an int sequence id.
 */
package com.belrozo.videobox.confapp.meeting.immersive.events;

/**
 * 类说明： 发送沉浸式模式事件
 */
public interface IZmImmersiveEventSender {

    void enableImmersiveMode(int sequenceId);

    void disableImmersiveMode(int sequenceId);

    void updateImmersiveMode(int sequenceId);

    void lockImmersiveGalleryView(int sequenceId);

    void unlockImmersiveGalleryView(int sequenceId);

    void reloadImmersiveMode(int sequenceId);

    void showDownloadBar(int sequenceId);

    void hideDownloadBar(int sequenceId);

    void showDownloadFailedTip(int sequenceId);

    void showVersionIncompatibleTip(int sequenceId);

    void notifyCropModeChange(int sequenceId);
}
