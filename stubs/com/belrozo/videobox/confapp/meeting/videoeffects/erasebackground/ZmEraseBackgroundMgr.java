// Stands in for the native meeting engine's erase-background switch of my video: checkApplyEB
// turns background removal on or off as the meeting's "eraseBackground" setting says.
package com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.jni.StandInMeeting;

public class ZmEraseBackgroundMgr {
    private static final ZmEraseBackgroundMgr sInstance = new ZmEraseBackgroundMgr();

    private boolean mApplied;

    @NonNull
    public static ZmEraseBackgroundMgr getInstance() {
        return sInstance;
    }

    public boolean checkApplyEB() {
        mApplied = StandInMeeting.get().getMyself() != null && StandInMeeting.get().isOn("eraseBackground");
        return mApplied;
    }
}
