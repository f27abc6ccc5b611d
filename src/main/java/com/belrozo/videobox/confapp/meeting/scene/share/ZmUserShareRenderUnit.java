/*
 * Subscribes to one sharer and keeps the shared content's pixel size, read from the share session
 * of the unit's conference instance. The size is refreshed on start and on request. An
 * open-annotation flag can be set only while the unit runs, and stopping clears it.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmUserSubscribingRenderUnit;

/**
 * Shows what one user shares. It subscribes to the sharer it is started with, knows the size of
 * the shared content, and holds whether an annotation is open over the share.
 */
public class ZmUserShareRenderUnit extends ZmUserSubscribingRenderUnit {

    /**
     * Size of the shared content in its own pixels; 0 until a share session has reported it.
     */
    private int mShareWidth;
    private int mShareHeight;
    private boolean mAnnotationOpen;

    public ZmUserShareRenderUnit(int defaultConfInstType, int defaultScene) {
        super(defaultConfInstType, defaultScene, DEFAULT_PRIORITY);
    }

    @Override
    protected void onStartedRunning() {
        // Read before super.onStartedRunning so anything the base class does on start already sees
        // the new size.
        updateShareDataSize();
        super.onStartedRunning();
    }

    @Override
    protected void onStopRunning(boolean isDisableVideo) {
        // Stopping closes any open annotation.
        mAnnotationOpen = false;
    }

    /** Reads the shared content's size again from the share session. */
    public void updateShareDataSize() {
        ShareSessionMgr shareObj = ConfInstMgr.getInstance().getConfInst(getConfInstType()).getShareObj();
        // Without a share session the previously read size is kept.
        if (shareObj == null) {
            return;
        }
        // The size is read for mUserId, the user this unit is subscribed to.
        VideoSize size = shareObj.getShareDataResolution(mUserId);
        mShareWidth = size.width;
        mShareHeight = size.height;
    }

    public int getShareDataWidth() {
        return mShareWidth;
    }

    public int getShareDataHeight() {
        return mShareHeight;
    }

    /** Opens an annotation over the running share. */
    public boolean openAnnotation() {
        // Refused while the unit is not running, so the flag is only ever set over a live share.
        if (!mRunning) {
            return false;
        }
        mAnnotationOpen = true;
        return true;
    }

    public boolean isAnnotationOpen() {
        return mAnnotationOpen;
    }

    public void closeAnnotation() {
        mAnnotationOpen = false;
    }
}
