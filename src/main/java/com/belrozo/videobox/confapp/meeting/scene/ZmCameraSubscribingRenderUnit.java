/*
 * Base for render units whose constructors give each instance its own new ZmVideoSessionDelegate
 * and which pass device rotation to the conference video object while running.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import androidx.annotation.NonNull;


import com.belrozo.videobox.confapp.VideoSessionMgr;

public abstract class ZmCameraSubscribingRenderUnit extends ZmBaseRenderUnit implements IZmCameraSubscribingRenderUnit {
    protected ZmCameraSubscribingRenderUnit(boolean isAlwaysForMe, int defaultUserType, int defaultVideoSourceType, int defaultScene) {
        super(isAlwaysForMe, defaultUserType, defaultVideoSourceType, defaultScene, new ZmVideoSessionDelegate());
    }

    protected ZmCameraSubscribingRenderUnit(boolean isAlwaysForMe, int defaultUserType, int defaultVideoSourceType, int defaultScene, int priority) {
        super(isAlwaysForMe, defaultUserType, defaultVideoSourceType, defaultScene, priority, new ZmVideoSessionDelegate());
    }

    @Override
    public abstract boolean startRunning(@NonNull String downSampleKey);

    @Override
    public void onMyVideoRotationChanged(int rotate) {
        // Rotation is applied only while the unit is running and the current conference instance
        // has a video object; otherwise the call is ignored. When applied, it is sent together
        // with this unit's mRenderInfo.
        if (!mRunning) {
            return;
        }
        VideoSessionMgr vs = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (vs == null) {
            return;
        }
        vs.rotateDevice(rotate, mRenderInfo);
    }
}
