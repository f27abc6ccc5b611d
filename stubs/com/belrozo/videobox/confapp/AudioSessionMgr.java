// Stands in for the native meeting engine: the audio session of a conference instance (my
// computer audio, microphone selection, speaker and playout).
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

public class AudioSessionMgr extends ConfInstHandler {
    private boolean mMicSelected;
    private boolean mPlayout;
    private boolean mSessionOn;
    private boolean mChipAEC;
    private boolean mTablet;
    private boolean mHeadsetOrEarSpeaker;
    private int mVolumePercent = -1;

    public AudioSessionMgr(int confinstType) {
        super(confinstType);
    }

    @NonNull
    @Override
    protected String getTag() {
        return "AudioSessionMgr";
    }

    /** Starts sending my audio: joins my computer audio if it is not joined, and unmutes me. */
    public boolean startAudio() {
        StandInMeeting m = StandInMeeting.get();
        StandInMeeting.User me = m.getMyself();
        if (me == null || (me.audioType == 2 && !m.connectAudio())) {
            return false;
        }
        return m.setMuted(me.nodeId, false);
    }

    /** Stops sending my audio: mutes me (my audio stays joined). */
    public boolean stopAudio() {
        StandInMeeting m = StandInMeeting.get();
        return m.setMuted(m.getMyNodeId(), true);
    }

    public boolean selectDefaultMicrophone() {
        if (mMicSelected) {
            return false;
        }
        mMicSelected = true;
        return true;
    }

    public boolean unSelectMicrophone() {
        if (!mMicSelected) {
            return false;
        }
        mMicSelected = false;
        return true;
    }

    public boolean startPlayout() {
        if (mPlayout) {
            return false;
        }
        mPlayout = true;
        return true;
    }

    public boolean stopPlayout() {
        if (!mPlayout) {
            return false;
        }
        mPlayout = false;
        return true;
    }

    public boolean turnOnOffAudioSession(boolean on) {
        if (mSessionOn == on) {
            return false;
        }
        mSessionOn = on;
        return true;
    }

    public boolean getLoudSpeakerStatus() {
        return StandInMeeting.get().isLoudSpeaker();
    }

    public boolean setLoudSpeakerStatus(boolean on) {
        StandInMeeting.get().setLoudSpeaker(on);
        return true;
    }

    /** -1 not chosen, 0 earpiece, 1 speaker. */
    public int getPreferedLoudSpeakerStatus() {
        return StandInMeeting.get().getPreferedLoudSpeaker();
    }

    public void setPreferedLoudSpeakerStatus(int value) {
        StandInMeeting.get().setPreferedLoudSpeaker(value);
    }

    public void notifyVoiceSwitchedToHeadsetOrEarSpeaker(boolean on) {
        mHeadsetOrEarSpeaker = on;
    }

    public void notifyVolumeChanged(boolean up, int percent) {
        mVolumePercent = percent;
    }

    public void notifyChipAECEnabled(boolean enabled) {
        mChipAEC = enabled;
    }

    public void notifyIsTablet(boolean tablet) {
        mTablet = tablet;
    }

    /** 0 the computer audio session. */
    public int getAudioSessionType() {
        return 0;
    }

    /** The host lets attendees unmute themselves unless the meeting says otherwise. */
    public boolean canUnmuteMyself() {
        return !StandInMeeting.get().isOn("attendeesCannotUnmute");
    }

    public boolean canHostCohostUnmuteMeDirectly() {
        return StandInMeeting.get().isOn("hostCanUnmuteMe");
    }

    public boolean isMuteOnEntryOn() {
        return StandInMeeting.get().isOn("muteOnEntry");
    }

    /** Whether original sound is on; mandatory when the meeting's settings force it. */
    @NonNull
    public ZMPolicyDataHelper.BooleanQueryResult isMicKeepOriInputEnabled() {
        StandInMeeting m = StandInMeeting.get();
        return new ZMPolicyDataHelper.BooleanQueryResult(true, m.isOn("originalSound"), m.isOn("originalSoundForced"));
    }

    /** Whether the meeting lets participants switch original sound at all. */
    @NonNull
    public ZMPolicyDataHelper.BooleanQueryResult isOriginalSoundChangable() {
        return new ZMPolicyDataHelper.BooleanQueryResult(true, StandInMeeting.get().isOn("originalSoundAllowed"), false);
    }
}
