/*
 * Answers two questions from the default meeting instance: whether the host's immersive scene is
 * on and ready to show, and whether the meeting type allows such a scene at all. Both return false
 * instead of failing when the meeting context is missing.
 */
package com.belrozo.videobox.common;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

/**
 * Checks about the host's immersive (custom layout) scene.
 */
public class ConfHostChecker {
    private ConfHostChecker() {
    }

    /** The host turned the immersive scene on and its layout package is here. */
    public static boolean isImmersiveStartedByHost() {
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        if (!inst.isImmerseModeOn()) {
            return false;
        }
        IDefaultConfContext context = inst.getConfContext();
        String layoutId = inst.getHostVideoLayoutID();
        // All three must hold: a context to ask, a layout id from the host, and that layout's
        // package already on the device. Any missing piece gives false.
        return context != null && layoutId != null && context.isImmersePackageDownloaded(layoutId);
    }

    /** The meeting can show an immersive scene: it is not audio-only or share-only. */
    public static boolean isImmersiveCapable() {
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        return context != null && !context.isAudioOnlyMeeting() && !context.isShareOnlyMeeting();
    }
}
