/*
 * Runs the driving scene on top of the other conference models. It looks them up by class name on
 * the shared view model and passes mute and video actions on to them. The muted state is read from
 * AudioHelper, and a toggle goes to the audio model. The videoStoppedByScene flag links activate()
 * to muteVideo(false): video is restarted only when this scene stopped it, so a user who already
 * had video off keeps it off.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;

/**
 * The driving scene: one big mute button. Entering it stops my video (it comes back when the
 * scene is left through muteVideo(false)); mute and unmute go through the audio model.
 */
public class DriverModeScene extends BaseConfModel {
    /**
     * Set only by activate() when it turns video off. Cleared by muteVideo(false) once video
     * restarts, and by onAudioTypeChanged when video is already off.
     */
    private boolean videoStoppedByScene;

    public DriverModeScene(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmDriverModeScene";
    }

    @Nullable
    private <M extends BaseConfModel> M model(@NonNull Class<M> cls) {
        // Looks the model up by its class name. A null view model, or no model under that name,
        // gives null, and every caller then does nothing.
        return confViewModel == null ? null : cls.cast(confViewModel.getConfModel(cls.getName()));
    }

    /** Entering driving mode: my video stops. */
    public void activate() {
        if (isVideoOn()) {
            videoStoppedByScene = true;
            muteVideo(true);
        }
    }

    /** Back in the meeting after a failover while driving: my video stays off. */
    public void restoreOnFailover() {
        // Unlike activate(), this leaves the flag alone. A later muteVideo(false) therefore
        // restarts video only if an earlier activate() had stopped it.
        if (isVideoOn()) {
            muteVideo(true);
        }
    }

    public boolean isMuted() {
        return !AudioHelper.isAudioUnmuted(0);
    }

    public void setMuted(boolean muted) {
        // Toggling only on a mismatch makes the call idempotent: setMuted(true) on a line that is
        // already muted does nothing, where a bare toggleMute would flip it back.
        if (muted != isMuted()) {
            toggleMute();
        }
    }

    public void toggleMute() {
        AudioConfModel audio = model(AudioConfModel.class);
        if (audio != null) {
            audio.toggleMute();
        }
    }

    public boolean isVideoOn() {
        VideoSessionMgr video = ConfInstMgr.getVideoObj();
        return video != null && video.isVideoStarted();
    }

    /** Stops or (only after the scene stopped it) restarts my video. */
    public void muteVideo(boolean mute) {
        VideoConfModel video = model(VideoConfModel.class);
        if (video == null) {
            return;
        }
        if (mute) {
            video.muteMyVideo(true);
        } else if (videoStoppedByScene) {
            videoStoppedByScene = false;
            video.muteMyVideo(false);
        }
    }

    /** My audio type changed (joined or left audio): a muted state without audio is not kept. */
    public void onAudioTypeChanged() {
        if (!AudioHelper.isAudioReady()) {
            // While audio is not ready, the flag survives only if video is on. If video is off the
            // flag is cleared, so a later muteVideo(false) will not start video.
            videoStoppedByScene = videoStoppedByScene && isVideoOn();
        }
    }

    /** The screen shows the given scene now. */
    public void updateSceneUIInfo(@NonNull ZmSceneUIInfo sceneInfo) {
        ConfMainViewModel main = model(ConfMainViewModel.class);
        if (main != null) {
            main.applySceneChanged(sceneInfo);
        }
    }
}
