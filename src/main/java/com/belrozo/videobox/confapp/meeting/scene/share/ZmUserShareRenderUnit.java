package com.belrozo.videobox.confapp.meeting.scene.share;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

/**
 * Shows what one user shares. It subscribes to the sharer it is started with, knows the size of
 * the shared content, and holds whether an annotation is open over the share.
 */
public class ZmUserShareRenderUnit extends ZmBaseRenderUnit implements IZmUserSubscribingRenderUnit {

    private long mUserId;
    private int mShareWidth;
    private int mShareHeight;
    private boolean mAnnotationOpen;

    public ZmUserShareRenderUnit(int defaultConfInstType, int defaultScene) {
        super(false, defaultConfInstType, 0, defaultScene, new ZmVideoSessionDelegate());
    }

    @Override
    public boolean startRunning(int confInstType, long userId) {
        if (mRenderInfo == 0 || userId == 0) {
            return false;
        }
        if (mRunning && AudioHelper.isSameUser(mConfInstType, mUserId, confInstType, userId)) {
            return false;
        }
        if (mRunning) {
            stopRunning(false);
        }
        mConfInstType = confInstType;
        mUserId = userId;
        updateShareDataSize();
        onStartedRunning();
        return true;
    }

    @Override
    protected void onStopRunning(boolean isDisableVideo) {
        mAnnotationOpen = false;
    }

    @Override
    public long getUserId() {
        return mUserId;
    }

    /** Reads the shared content's size again from the share session. */
    public void updateShareDataSize() {
        ShareSessionMgr shareObj = ConfInstMgr.getInstance().getConfInst(getConfInstType()).getShareObj();
        if (shareObj == null) {
            return;
        }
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
