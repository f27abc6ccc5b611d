package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;

/**
 * Starts an instant meeting (a group call with the invited buddies), video on for status 3 and
 * off for 4; a file given is offered for sharing once the meeting screen is up.
 */
public class ZMStartGroupCall extends ZMJoinScene {

    @Nullable
    private final String[] buddies;
    private final int videoStatus;
    @Nullable
    private final Uri shareFile;

    public ZMStartGroupCall(@Nullable String[] buddies, int videoStatus, @Nullable Uri shareFile) {
        this.buddies = buddies;
        this.videoStatus = videoStatus;
        this.shareFile = shareFile;
    }

    @Override
    protected int doStart() {
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper != null) {
            meetingHelper.setAlwaysMobileVideoOn(videoStatus == 3);
        }
        int ret = PTApp.getInstance().startGroupCall(buddies);
        if (ret == 0 && shareFile != null) {
            ConfDataHelper.getInstance().setShareFleFromPT(shareFile);
        }
        return ret;
    }
}
