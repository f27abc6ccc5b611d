/*
 * Tracks my own video state in the current meeting and reacts to video and conference events. The
 * single eager instance registers itself with ConfStatusManager when it is built, and
 * releaseConfResource resets its view model and two flags. startMyVideoIfNeeded and
 * stopMyVideoIfNeeded drive the camera through the current conference instance's VideoSessionMgr.
 * handleVideoStatusChange and handleConfStatusEvent return true for the codes they handle, so a
 * caller can stop there or pass the event on. The app-activity listener only reports foreground
 * and background changes after registerAppListener is called.
 */
package com.belrozo.videobox.audio;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.VideoStatusEvent;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.state.ActiveUserInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.kubi.KubiMgr;
import com.belrozo.videobox.util.AppStatusMgr;
import com.belrozo.videobox.util.AppStatusMgr.AppActiveListener;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class VideoStatusMgr implements ConfResourceReleaser {
    private final String TAG;

    /**
     * Created when the class loads, so the constructor's registration with ConfStatusManager
     * happens exactly once.
     */
    private static VideoStatusMgr INSTANCE = new VideoStatusMgr();
    @NonNull
    private ActiveUserInfo mVideoStatusVM = new ActiveUserInfo();

    private boolean mVideoStarting = false;

    protected boolean mIsSending = false;

    @Nullable
    private ZMAlertDialog mAlertDialog;

    /**
     * Built once in the constructor, so registerAppListener and unregisterAppListener add and
     * remove the same object.
     */
    @NonNull
    private AppActiveListener mAppActiveListener;

    public static VideoStatusMgr getInstance() {
        return INSTANCE;
    }

    private VideoStatusMgr() {
        TAG = "ZmVideoStatusMgr";
        mAppActiveListener = new AppActiveListener() {
            @Override
            public void onAppActivated() {
                // Looks up the current instance on each callback rather than caching it, so a
                // switch of instance type is followed; with no video object the change is dropped.
                VideoSessionMgr videoObj = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
                if (videoObj == null) {
                    return;
                }
                videoObj.setMobileAppActiveStatus(true);
            }

            @Override
            public void onAppInactivated() {
                VideoSessionMgr videoObj = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
                if (videoObj == null) {
                    return;
                }
                videoObj.setMobileAppActiveStatus(false);
            }
        };

        // Lets ConfStatusManager reach releaseConfResource on this singleton.
        ConfStatusManager.getInstance().addResourceListener(this);
    }

    public void onVideoStatusEvent(@NonNull final VideoStatusEvent videoStatusEvent) {
        // Every event type except 2 reapplies the video effects for the event's user.
        if (2 != videoStatusEvent.getEventType()) {
            VideoUtils.applyVideoEffects(videoStatusEvent.getUserId());
        }
    }

    @NonNull
    public ActiveUserInfo getVideoStatusVM() {
        return mVideoStatusVM;
    }

    public boolean isVideoStarting() {
        return mVideoStarting;
    }

    public boolean isSending() {
        return mIsSending;
    }

    public void registerAppListener() {
        AppStatusMgr.getInstance().addListener(mAppActiveListener);
    }

    public void unregisterAppListener() {
        AppStatusMgr.getInstance().removeListener(mAppActiveListener);
    }

    @Override
    public void releaseConfResource() {
        // Clears the active-user state and both flags, so the next meeting starts with nothing
        // starting or sending.
        mVideoStatusVM.clear();
        mVideoStarting = false;
        mIsSending = false;
    }

    public void setVideoStarting(boolean isStarting) {
        mVideoStarting = isStarting;
    }

    /**
     * Restarts my camera only when every guard passes: a ZMActivity to host the alert, a video
     * object, a running conference, a default context, ConfDataHelper recording my video as on
     * while the session reports it off, and no silent mode.
     */
    public void startMyVideoIfNeeded(@NonNull Activity act) {
        if (!(act instanceof ZMActivity)) {
            return;
        }
        VideoSessionMgr videoObj = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (null == videoObj) {
            return;
        }

        boolean isInConf = ConfStatusManager.getInstance().isConfRunning();
        if (!isInConf) {
            return;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        
        if (!ConfDataHelper.getInstance().isMyVideoStarted()) {
            return;
        }
        if (videoObj.isVideoStarted()) {
            return;
        }

        if (confContext.inSilentMode()) {
            return;
        }

        boolean result = videoObj.startMyVideo(0);
        
        if (!result) {
            // This early return leaves the recorded flag true, so a later call tries to start the
            // camera again.
            if (AudioHelper.isAudioBlocked(4)) {
                return;
            }
            // show an alert to user
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                mAlertDialog = null;
                mAlertDialog = DialogFactory.createAlertDialog((ZMActivity) act,
                        R.string.zm_alert_start_camera_failed_title,
                        R.string.zm_alert_start_camera_failed_msg, R.string.zm_btn_ok);
            }
        }
        // A failed start stores false, and the isMyVideoStarted guard then stops later calls from
        // retrying.
        ConfDataHelper.getInstance().setMyVideoStarted(result);
    }

    /**
     * Returns false when there is no video object or nothing to stop. Otherwise it returns
     * stopMyVideo's result.
     */
    public boolean stopMyVideoIfNeeded() {
        VideoSessionMgr videoObj = ConfInstMgr.getInstance().getCurrentConfInst().getVideoObj();
        if (null == videoObj) {
            return false;
        }
        // Counts the camera as on even if the session reports it stopped while VideoCapturer is
        // still capturing, so a running capture is still stopped.
        boolean isVideoOn = videoObj.isVideoStarted() || VideoCapturer.getInstance().isCapturing();
        if (!isVideoOn) {
            return false;
        }
        return videoObj.stopMyVideo(0);
    }

    /**
     * Returns true for event types 5, 7 and 11 and false for any other type. Type 5 counts as
     * handled even when isInSink is false and nothing is updated.
     */
    protected boolean handleVideoStatusChange(int confInstType, int eventType, long  userId, boolean isInSink) {
        switch (eventType) {
            case 5:
                if (isInSink) {
                    onMyVideoStatusChanged(confInstType);
                }
                return true;
            case 7:
                IConfInst confInst = ConfInstMgr.getInstance().getConfInst(confInstType);
                // Type 7 also makes the speaker the active user, but only while no one sends
                // video. Once video flows, the active user set by type 11 is kept.
                boolean noOneIsSendingVideo = confInst.noOneIsSendingVideo();
                if (noOneIsSendingVideo) {
                    mVideoStatusVM.setActiveUser(confInstType, userId);
                }

                mVideoStatusVM.setActiveSpeaker(confInstType, userId);
                return true;
            case 11:
                mVideoStatusVM.setActiveUser(confInstType, userId);
                return true;
        }
        return false;
    }

    /**
     * Handles only command 17, and reports it as handled even when there is no default context.
     */
    protected boolean handleConfStatusEvent(@NonNull CmdResult cmdResult) {
        if (cmdResult.getCmd() == 17) {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return true;
            }
            IConfInst confInst = ConfInstMgr.getInstance().getConfInst(cmdResult.getType());
            // mVideoStarting makes this run once, on the first command 17 where someone sends
            // video. After that the flag stays set until releaseConfResource or
            // setVideoStarting(false) clears it.
            if (!isVideoStarting() && !confInst.noOneIsSendingVideo()) {
                setVideoStarting(true);
                if (confContext.isAudioOnlyMeeting()) {
                    AudioSessionMgr audioObj = confInst.getAudioObj();
                    if (audioObj != null) {
                        // In an audio-only meeting, the preferred loudspeaker status is reset to
                        // -1 and the audio route for this instance type is applied again.
                        audioObj.setPreferedLoudSpeakerStatus(-1);
                        AudioStatusMgr.getInstance().applyAudioRoute(cmdResult.getType());
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void onMyVideoStatusChanged(int confInstType) {
        CmmUser user = ConfInstMgr.getInstance().getConfInst(confInstType).getMyself();
        if (user == null) {
            return;
        }
        ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
        if (videoStatus == null) {
            return;
        }

        mIsSending = videoStatus.getIsSending();
        // The broadcast comes before the sending check, so listeners hear about video stopping as
        // well as starting.
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage(
                new ConfUIMessageHeader(confInstType, ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED), null));

        if (!mIsSending) {
            return;
        }

        VideoSessionMgr videoObj = ConfInstMgr.getInstance().getConfInst(confInstType).getVideoObj();
        if (videoObj == null) {
            return;
        }

        videoObj.onMyVideoStarted();

        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            // With the context's isKubiEnabled flag set, the device is turned on through the video
            // object and KubiMgr is enabled, if KubiMgr exists.
            if (confContext.isKubiEnabled()) {
                videoObj.turnKubiDeviceOnOFF(true);
                KubiMgr kubiMgr = KubiMgr.getInstance(VideoBoxApplication.getInstance());
                if (kubiMgr != null) {
                    kubiMgr.setKubiEnabled(true);
                }
            }
        }
    }
}
