/*
 * Singleton that tracks phone calls, audio focus, headset routes and volume for the meeting audio
 * session, and keeps the native AudioSessionMgr in step with them. Telephony callbacks, the
 * audio-focus listener, headset callbacks and the volume broadcast each update shared flags
 * (inCall, inConf, audioPausedByCall, audioMutedByCall, audioPausedByFocus). They then call
 * applyAudioRoute or updateAudioSource, which choose between loudspeaker on, loudspeaker off and
 * Bluetooth headset routing, and report source changes through ConfControllerMgr. init must run
 * before calls and focus are tracked, and onConfStartEvent must set inConf before the call
 * handlers pause or resume anything. Delayed work runs on one Handler, whose pending runnables
 * releaseConfResource clears.
 */
package com.belrozo.videobox.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;


import org.webrtc.voiceengine.VoiceEngineCompat;
import org.webrtc.voiceengine.a_2;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.utils.BadgeUtils;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.PhoneUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class AudioStatusMgr implements HeadsetUtil.IHeadsetConnectionListener, ConfResourceReleaser {

    private static final String LOG_TAG = "ZmAudioStatusMgr";

    /**
     * Created eagerly when the class loads, so the constructor's registration with
     * ConfStatusManager happens at that point.
     */
    private static AudioStatusMgr sInstance = new AudioStatusMgr();

    /**
     * Wraps one audio-focus registration for voice communication. On API 26 and above it uses a
     * prebuilt AudioFocusRequest that accepts delayed gain; below that it passes the bare listener
     * with STREAM_VOICE_CALL. focusActive is the owner's record of whether focus is held: it
     * starts true and is written only through setFocusHeld.
     */
    private static class AudioFocusHelper {

        @Nullable
        private AudioManager audioManager;

        @RequiresApi(value = 26)
        @Nullable
        private AudioFocusRequest focusRequest = null;

        private AudioManager.OnAudioFocusChangeListener focusListener;

        private boolean focusActive = true;

        /**
         * Also re-fetches the AudioManager if it is missing. Returns true when the listener or the
         * AudioManager is absent, so requestFocus and abandonFocus answer false without calling
         * the system.
         */
        private boolean hasNoFocusRequest() {
            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getNonNullInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            if (ZmOsUtils.isAtLeastO() && focusRequest == null) {
                return false;
            }
            return  focusListener == null || audioManager == null;
        }

        /**
         * True only when the system grants focus at once. Because delayed gain is accepted on API
         * 26 and above, a delayed answer also yields false here, and the later grant arrives
         * through the listener.
         */
        public boolean requestFocus() {
            if (hasNoFocusRequest()) {
                return false;
            }
            int ret = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            if (ZmOsUtils.isAtLeastO()) {
                ret = audioManager.requestAudioFocus(focusRequest);
            } else {
                ret = audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            }
            return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        /**
         * True only when the system reports the abandon as granted; releaseAudioFocus ignores the
         * result.
         */
        public boolean abandonFocus() {
            if (hasNoFocusRequest()) {
                return false;
            }
            int ret = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            if (ZmOsUtils.isAtLeastO()) {
                ret = audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                ret = audioManager.abandonAudioFocus(focusListener);
            }
            return ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        /**
         * On API 26 and above the request is built once and kept, so the same object reaches both
         * requestAudioFocus and abandonAudioFocusRequest, which needs that same request to match.
         */
        private AudioFocusHelper(AudioManager.OnAudioFocusChangeListener listener) {
            focusListener = listener;
            Context ctx = VideoBoxApplication.getNonNullInstance();
            audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
            if (ZmOsUtils.isAtLeastO()) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusListener)
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build())
                        .build();
            }
        }
    }

    /**
     * Set by onConfStartEvent on command 5. While it is false, the call handlers, restartAudio and
     * turnOnAudioSession return without touching the session.
     */
    private boolean inConf = false;
    /**
     * Seeded from getCallState when the telephony listener registers, set by onCallStarted and
     * cleared by onCallEnded.
     */
    private boolean inCall = false;
    /**
     * Set once a call has paused playout; it stops applyAudioRoute and onFocusChanged from pausing
     * again and tells onCallEnded there is a session to resume.
     */
    private boolean audioPausedByCall = false;
    /**
     * Set only when the user was unmuted and this class muted them for a call, so the resume paths
     * unmute only users this class muted.
     */
    private boolean audioMutedByCall = false;
    /**
     * Same role for focus loss: on regain, handleAudioFocusChange restarts audio only when this
     * flag is set.
     */
    private boolean audioPausedByFocus = false;
    /**
     * Set when silenceRinger switched a NORMAL ringer to VIBRATE, so restoreRingerMode undoes only
     * its own change.
     */
    private boolean ringerSilenced = false;
    private boolean forceSpeaker = false;
    private boolean recordingNoticeShown = false;

    private  @Nullable PhoneStateListener phoneStateListener;
    private @Nullable BroadcastReceiver volumeReceiver;

    /**
     * Last focus type given to onFocusChanged, -1 until the first one; applyAudioRoute allows a
     * Bluetooth reconnect when it is 3 or -1.
     */
    private int lastFocusType = -1;
    /**
     * Source last computed by updateAudioSource; a change in this value, not in audioSourceStatus,
     * sends MY_AUDIO_SOURCE_TYPE_CHANGED.
     */
    private int audioSource = 0;
    private int audioSourceStatus = 0;
    /**
     * Last volume seen on the active stream by onVolumeChanged; a repeat of the same value
     * schedules no report.
     */
    private int lastVolume = -1;

    /**
     * Volume last passed to notifyVolumeChanged; the debounced report compares it with lastVolume
     * to choose the direction.
     */
    private int currentVolume = -1;
    /**
     * Filled lazily by several methods; getAudioManager does not use this cache.
     */
    private @Nullable AudioManager audioManager;

    /**
     * Built once on the first volume change and then reused, so removeCallbacks can find and
     * cancel the report still pending.
     */
    private Runnable volumeRunnable;

    /**
     * Stream type of the last volume change seen by the receiver; reported with lastVolume.
     */
    private int lastVolumeStream = -1;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is whichever
     * thread first loads this class, since sInstance is created eagerly.
     */
    private @NonNull Handler handler = new Handler();

    /**
     * Created by the first requestAudioFocus; until then isFocusHeld returns false and
     * setFocusHeld does nothing.
     */
    private AudioFocusHelper audioFocusHelper;

    /**
     * Posted 2000 ms after a call ends and 1000 ms after a Bluetooth focus regain to reapply the
     * route for conference type 0; being one shared instance, releaseAudioFocus can cancel it with
     * removeCallbacks.
     */
    private @NonNull Runnable unmuteRunnable = new Runnable() {
        @Override
        public void run() {
            applyAudioRoute(0);
        }
    };

    public static AudioStatusMgr getInstance() {
        return sInstance;
    }

    private AudioStatusMgr() {
        // Registers itself as a resource listener with ConfStatusManager.
        ConfStatusManager.getInstance().addResourceListener(this);
    }

    public int getAudioSourceStatus() {
        return audioSourceStatus;
    }

    public boolean isForceSpeaker() {
        return forceSpeaker;
    }

    /**
     * Order: the telephony listener first (it also seeds inCall), then the headset listener, then
     * a focus request for conference type 0.
     */
    public void init() {
        registerCallStateListener();
        HeadsetUtil.getInstance().addListener(this);
        requestAudioFocus(0);
    }

    public boolean isInCall() {
        return inCall;
    }

    /** The "this meeting is being recorded" notice was played once in this meeting. */
    public boolean isRecordingNoticeShown() {
        return recordingNoticeShown;
    }

    public void setRecordingNoticeShown(boolean shown) {
        recordingNoticeShown = shown;
    }

    /** A video (waiting-room video) starts playing: it takes the audio focus. */
    public void onVideoPlaybackStarted() {
        // After the first call, this asks the system again only when the helper's focusActive is
        // false.
        requestAudioFocus(0);
    }

    /**
     * Drops the telephony listener and abandons focus; the headset listener and volume receiver
     * are left registered.
     */
    protected void release() {
        unregisterPhoneListener();
        releaseAudioFocus();
    }

    /**
     * Stops native capture and playout, sets the AudioManager mode to MODE_NORMAL and passes
     * STREAM_MUSIC to a_2.a. Exceptions inside the try are swallowed. If no AudioManager can be
     * obtained, the return inside the try ends the method before the loudspeaker step.
     */
    public void stopAudioSession() {
        try {
            AudioSessionMgr sessionMgr = ConfInstMgr.getInstance().getAudioMgr();
            if (sessionMgr != null) {
                sessionMgr.stopAudio();
                sessionMgr.stopPlayout();
            }
            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager == null) {
                return;
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            a_2.a(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
        // Runs after the try even when it threw, so the session is left with loudspeaker status
        // on.
        AudioSessionMgr sessionMgr = ConfInstMgr.getInstance().getAudioMgr();
        if (sessionMgr != null) {
            sessionMgr.setLoudSpeakerStatus(true);
        }
    }

    public void onConfReady() {
    }

    public void onAudioSessionReady(int conftype) {
    }

    public void onAudioSessionClosed(int confInstType) {
    }

    /**
     * Reselects the default microphone of the given conference and reports the outcome. It gives
     * false when the conference is not connected, inConf is false, or the audio object, user or
     * status is missing. For a nonzero audio type it only reselects and returns true whatever the
     * selection gave. For type 0, an unmuted user's audio is stopped before the reselect and
     * restarted after, returning startAudio's result; a muted user stays stopped and true is
     * returned.
     */
    public boolean restartAudio(int conftype) {
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            return false;
        }
        if (!inConf) {
            return false;
        }
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj == null) {
            return false;
        }
        CmmUser myself = ConfInstMgr.getInstance().getConfInst(conftype).getMyself();
        if (myself == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }
        long channel = audioStatus.getAudiotype();
        if (channel != 0L) {
            audioObj.unSelectMicrophone();
            audioObj.selectDefaultMicrophone();
            return true;
        }
        boolean audioMuted = audioStatus.getIsMuted();
        if (!audioMuted) {
            audioObj.stopAudio();
        }
        audioObj.unSelectMicrophone();
        if (!audioObj.selectDefaultMicrophone()) {
            return false;
        }
        if (!audioMuted) {
            return audioObj.startAudio();
        }
        return true;
    }

    /**
     * Same connection and inConf guards as restartAudio; it only switches the native session on.
     */
    public void turnOnAudioSession(int conftype) {
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            return;
        }
        if (!inConf) {
            return;
        }
        AudioSessionMgr sessionMgr = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (sessionMgr == null) {
            return;
        }
        sessionMgr.turnOnOffAudioSession(true);
    }

    @Override
    public void releaseConfResource() {
        // Clears every pending runnable, including the debounced volume report and the delayed
        // route refresh; the next meeting gives its recording notice afresh.
        handler.removeCallbacksAndMessages(null);
        recordingNoticeShown = false;
    }

    /**
     * Runs when command 23 succeeds. The UI is told of the change first, whatever the new type.
     * For type 1, if this class muted the user for a call and they are still muted, audio restarts
     * and the flag clears, then IpcData 17 is broadcast. Type 0 reapplies the route; any other
     * type calls ClickUtil.clear instead.
     */
    private void onMyAudioTypeChanged(int conftype) {
        IConfInst niConf = ConfInstMgr.getInstance().getConfInst(conftype);
        CmmUser myself = niConf.getMyself();
        if (myself == null) {
            return;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }
        AudioSessionMgr audio_handler = niConf.getAudioObj();
        if (audio_handler == null) {
            return;
        }
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(
                new UICommandMessage(
                        new ConfUIMessageHeader(conftype, ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED),
                        null));
        long channel = audioStatus.getAudiotype();
        if (channel == 1L) {
            if (audioMutedByCall && audioStatus.getIsMuted()) {
                audio_handler.startAudio();
                audioMutedByCall = false;
            }
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(),
                    new IpcData(17, null));
        }
        if (channel == 0L) {
           applyAudioRoute(conftype);
        } else {
            ClickUtil.clear();
        }
    }

    /**
     * True only when the default conference is connected and no call prompt is due. a_2.a() must
     * equal STREAM_VOICE_CALL, or be negative while in a call. The screen must be small or a
     * headset connected. Conference 0 must use audio type 0, unless in a call. Example: a
     * large-screen device with no headset gives false.
     */
    public boolean canUseLoudSpeaker() {
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()
                || ConfStatusManager.getInstance().shouldShowCallPrompt()) {
            return false;
        }
        int mode = a_2.a();
        boolean isMode3GRing = mode == AudioManager.STREAM_VOICE_CALL
                || (mode < 0 && getInstance().isInCall());
        boolean isDeviceSmallScreen = DeviceUtils.isSmallScreen(VideoBoxApplication.getNonNullInstance());
        boolean isHeadsetPlugged = HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                || HeadsetUtil.getInstance().isWiredHeadsetOn();
        boolean canUse = isMode3GRing && (isDeviceSmallScreen || isHeadsetPlugged)
                && (AudioHelper.getAudioType(0) == 0L || getInstance().isInCall());
        return canUse;
    }

    /**
     * Picks the output for the given conference. During a call it pauses the session once.
     * Otherwise a preferred loudspeaker status of 1 forces the speaker. A connected Bluetooth
     * headset may take the audio. Otherwise the preference or the headset state decides the
     * speaker. Every path ends in updateAudioSource.
     */
    public void applyAudioRoute(int conftype) {
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj != null) {
            // need to pause audio if is in call
            if (inCall) {
                // The audioPausedByCall guard keeps repeated calls during one phone call from
                // stopping the session again.
                if (inConf && !audioPausedByCall) {
                    audioObj.setLoudSpeakerStatus(false);
                    CmmUser myself = ConfInstMgr.getInstance().getConfInst(conftype).getMyself();
                    if (myself != null) {
                        ConfAppProtos.CmmAudioStatus status = myself.getAudioStatusObj();
                        if (status != null) {
                            // Only an unmuted user on audio type 0 is stopped and flagged, so
                            // onCallEnded restarts exactly these users.
                            if (status.getAudiotype() == 0L
                                    && !status.getIsMuted()) {
                                audioObj.stopAudio();
                                audioMutedByCall = true;
                            }
                        }
                    }
                    audioObj.stopPlayout();
                    audioPausedByCall = true;
                }
            } else {
                // Preference 1 wins over any headset: Bluetooth routing is dropped and the speaker
                // switched on.
                if (audioObj.getPreferedLoudSpeakerStatus() == 1) {
                    BluetoothStatusMgr.getInstance().stopHeadsetRouting();
                    audioObj.setLoudSpeakerStatus(true);
                } else {
                    if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                            && !BluetoothStatusMgr.getInstance().isSpeakerOnly()) {
                        // Example: with lastFocusType 2 and a wired headset also plugged, this is
                        // false and the Bluetooth route is skipped; with no wired headset it is
                        // true for any focus type.
                        boolean canTryToReconnect = lastFocusType == 3
                                || lastFocusType == -1
                                || !HeadsetUtil.getInstance().isWiredHeadsetOn();
                        // Routing to the Bluetooth headset also needs the app to hold audio focus.
                        if (canTryToReconnect && isFocusHeld()) {
                            BluetoothStatusMgr.getInstance().routeAudioToHeadset();
                            updateAudioSource(conftype);
                            // The early return skips the updateAudioSource at the end, so it is
                            // called here.
                            return;
                        }
                    }
                    BluetoothStatusMgr.getInstance().stopHeadsetRouting();
                    // Preference 0 turns the speaker off. Any other value, such as the -1 set on
                    // Bluetooth changes, turns it on only when no Bluetooth or wired headset is on
                    // and the default conference is connected.
                    if (audioObj.getPreferedLoudSpeakerStatus() == 0) {
                        audioObj.setLoudSpeakerStatus(false);
                    } else {
                        audioObj.setLoudSpeakerStatus(!HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                                && !HeadsetUtil.getInstance().isWiredHeadsetOn()
                                && ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected() ? true : false);
                    }
                }
            }
        }
        updateAudioSource(conftype);
    }

    /**
     * Derives audioSource and audioSourceStatus from a_2.a(), screen size, headset state,
     * loudspeaker status and Bluetooth SCO. Example: a small-screen phone with the speaker on, no
     * SCO and a wired headset gives source 0 and status 2.
     */
    private void updateAudioSource(int conftype) {
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj == null) {
            return;
        }
        int oldAudioSource = audioSource;
        boolean inPhoneCall = a_2.a() == AudioManager.STREAM_MUSIC;
        boolean isDeviceSmallScreen = DeviceUtils.isSmallScreen(VideoBoxApplication.getInstance());
        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        boolean isRealWiredHeadsetPlugged =  headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();
        // Either a_2.a() equals STREAM_MUSIC, or a large screen has no headset of either kind;
        // both give source 0 with status -1.
        if (inPhoneCall || (!isDeviceSmallScreen && !isRealWiredHeadsetPlugged)) {
            audioSource = 0;
            audioSourceStatus = -1;
        } else {
            // The speaker branch is taken unless SCO audio is both on and supported by
            // VoiceEngineCompat.
            if (audioObj.getLoudSpeakerStatus()
                    && (!headsetUtil.isBluetoothScoAudioOn() || !VoiceEngineCompat.isBluetoothScoSupported())) {
                audioSource = 0;
                if (headsetUtil.isBluetoothHeadsetOn()) {
                    audioSourceStatus = 0;
                } else if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                    audioSourceStatus = 2;
                } else {
                    audioSourceStatus = 1;
                }
            } else{
                // SCO on and supported gives 3. A Bluetooth headset in speaker-only or retrying
                // state also gives 3; otherwise a wired headset gives 2, else 1. Status is 0 for
                // all four.
                if (headsetUtil.isBluetoothScoAudioOn() && VoiceEngineCompat.isBluetoothScoSupported()) {
                    audioSource = 3;
                } else if (headsetUtil.isBluetoothHeadsetOn() && (BluetoothStatusMgr.getInstance().isSpeakerOnly() || BluetoothStatusMgr.getInstance().isRetrying())) {
                    audioSource = 3;
                } else if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                    audioSource = 2;
                } else {
                    audioSource = 1;
                }
                audioSourceStatus = 0;
            }
        }
        // Only a change of audioSource is reported; a change of audioSourceStatus alone sends
        // nothing.
        if (oldAudioSource != audioSource) {
            ConfMsgEvent msgEvent = new ConfMsgEvent(new NativeMessageParams(conftype, ZmConfNativeMsgType.MY_AUDIO_SOURCE_TYPE_CHANGED), audioSource);
            ConfControllerMgr.getInstance().getCompositeListener().onMessage(msgEvent);
        }
    }

    private void registerCallStateListener() {
        // On API 28 and above, when PhoneUtils says ringer control is needed, the variant that
        // also handles the ringer is used.
        if (ZmOsUtils.isAtLeastP() && PhoneUtils.isRingerControlNeeded()) {
            registerPhoneListenerP();
        } else {
            registerPhoneListener();
        }
    }

    /**
     * Seeds inCall from the current state, then listens. Ringing already counts as a call start
     * here, and off-hook is skipped while Do Not Disturb is active. An exception from listen is
     * swallowed, leaving the listener field set but not registered.
     */
    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) VideoBoxApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        inCall = tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        onCallEnded();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        onCallStarted(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType());
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (!BadgeUtils.isDoNotDisturbActive(VideoBoxApplication.getGlobalContext())) {
                            int conftype = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
                            onCallStarted(conftype);
                        }
                        break;
                }
            }

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
            }
        };
        try {
            tm.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Ringer-controlling variant. Ringing only switches the ringer to vibrate; the session is
     * paused at off-hook, after the ringer is restored. Idle restores the ringer and then resumes
     * the session.
     */
    private void registerPhoneListenerP() {
        TelephonyManager tm = (TelephonyManager) VideoBoxApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        inCall = tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // restore ringer mode if we changed it before
                        restoreRingerMode();
                        onCallEnded();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // switch the ringer to vibrate while ringing
                        silenceRinger();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // calling started, restore the ringer mode
                        restoreRingerMode();
                        int conftype = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
                        onCallStarted(conftype);
                        break;
                }
            }

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
            }
        };
        try {
            tm.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Stops callbacks with LISTEN_NONE; the listener field keeps its value, and exceptions from
     * listen are swallowed.
     */
    public void unregisterPhoneListener() {
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) VideoBoxApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }
    }

    /**
     * Registers at most once, on the application context so the receiver is not tied to the passed
     * context; unregisterVolumeReceiver uses the same context. Missing extras arrive as -1.
     */
    public void registerVolumeReceiver(@NonNull Context context) {
        if (volumeReceiver == null) {
            volumeReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, @Nullable Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                        int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                        int streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                        onVolumeChanged(streamType, streamValue);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.getApplicationContext().registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * Acts only when this class silenced the ringer and the mode is still VIBRATE. If the mode was
     * changed in between, the flag stays set and the mode is left as it is.
     */
    private void restoreRingerMode() {
        if (!ringerSilenced) {
            return;
        }
        try {
            AudioManager audioManager = getAudioManager();
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                ringerSilenced = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches the ringer to vibrate only from NORMAL, so silent or already-vibrating modes are
     * left untouched and ringerSilenced stays false; exceptions are swallowed.
     */
    private void silenceRinger() {
        if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
            // leave the ringer alone while a wired headset is plugged
            return;
        }
        try {
            AudioManager audioManager = getAudioManager();
            if (audioManager != null) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    ringerSilenced = true;
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                }
            }
        } catch (Exception e) {
        }
    }

    public void unregisterVolumeReceiver(@NonNull Context context) {
        // Nulling the field lets a later registerVolumeReceiver register a fresh receiver.
        if (volumeReceiver != null) {
            context.getApplicationContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * Queries the system service on each call and returns null when there is no global context.
     */
    private @Nullable AudioManager getAudioManager() {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * inCall is set before the guards, so the call state is kept even outside a meeting. In a
     * meeting, an unmuted user on audio type 0 is muted through AudioHelper with a toast and
     * flagged. The speaker, playout and microphone are then released for every audio type.
     */
    private void onCallStarted(int conftype) {
        inCall = true;
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            return;
        }
        if (!inConf) {
            return;
        }
        AudioSessionMgr sessionMgr = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (sessionMgr == null) {
            return;
        }

        // need to pause audio
        if (inConf) {
            CmmUser myself = ConfInstMgr.getInstance().getConfInst(conftype).getMyself();
            if (myself == null) {
                return;
            }
            ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            if (audioStatus == null) {
                return;
            }
            long audioChannel = audioStatus.getAudiotype();
            if (audioChannel == 0L) {
                if (!audioStatus.getIsMuted()) {
                    // mute user if not muted
                    AudioHelper.muteAudio(sessionMgr);
                    audioMutedByCall = true;
                    ZMToast.show(VideoBoxApplication.getInstance(), R.string.zm_msg_audio_stopped_by_call_offhook, Toast.LENGTH_LONG);
                }
            }
            // turn off speaker if needed
            sessionMgr.setLoudSpeakerStatus(false);
            sessionMgr.stopPlayout();
            sessionMgr.unSelectMicrophone();
            audioPausedByCall = true;

        }
        // Reached only when the session exists; the earlier returns skip the source update.
        updateAudioSource(conftype);
    }

    /**
     * Resumes only a session this class paused. It takes the session from the current conference
     * instance and the user from the default one. If a guard returns early, the paused and muted
     * flags stay set for a later call end.
     */
    private void onCallEnded() {
        inCall = false;
        if (!audioPausedByCall) {
            return;
        }
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            return;
        }
        if (!inConf) {
            return;
        }
        AudioSessionMgr sessionMgr = ConfInstMgr.getInstance().getCurrentConfInst().getAudioObj();
        if (sessionMgr == null) {
            return;
        }

        CmmUser user = ConfInstMgr.getInstance().getDefaultConfInst().getMyself();
        if (user == null) {
            return;
        }
        sessionMgr.selectDefaultMicrophone();
        sessionMgr.startPlayout();
        ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }
        // Audio restarts only for type 0 when this class muted the user and they are still muted,
        // so a user who muted themselves stays muted.
        if (audioStatus.getAudiotype() == 0L && audioMutedByCall && audioStatus.getIsMuted()) {
            sessionMgr.startAudio();
        }
        audioPausedByCall = false;
        audioMutedByCall = false;
        //also clear the blacklist
        BluetoothStatusMgr.getInstance().resetBlacklistCount();
        VoiceEngineCompat.blacklistBluetoothSco(false);
        // Reapplies the route for conference type 0 two seconds later, after the Bluetooth
        // blacklist reset above.
        handler.postDelayed(unmuteRunnable, 2000);
    }

    public boolean isFocusHeld() {
        if (audioFocusHelper != null) {
            return audioFocusHelper.focusActive;
        }
        return false;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setFocusHeld(boolean focusHeld) {
        if (audioFocusHelper != null) {
            audioFocusHelper.focusActive = focusHeld;
        }
    }

    /**
     * Also cancels a pending route refresh. The helper is kept, so the next requestAudioFocus
     * reuses it and asks again, since focusActive is now false.
     */
    public void releaseAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
            setFocusHeld(false);
        }
        handler.removeCallbacks(unmuteRunnable);
    }

    public void setForceSpeaker(boolean forceSpeaker) {
        this.forceSpeaker = forceSpeaker;
    }

    /**
     * The first call creates the helper, and its listener captures that call's conftype for all
     * later focus changes; a later conftype only reaches the immediate handleAudioFocusChange.
     * Gain kinds map to true and loss kinds to false; others are ignored.
     */
    public void requestAudioFocus(int conftype) {
        if (audioFocusHelper == null) {
            audioFocusHelper = new AudioFocusHelper(new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            handleAudioFocusChange(conftype, true);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            handleAudioFocusChange(conftype, false);
                            break;
                        default:
                            break;
                    }
                }
            });
            if (audioFocusHelper.requestFocus()) {
                handleAudioFocusChange(conftype, true);
            }
        }

        // Asks again only when focus was marked lost by the listener or by releaseAudioFocus.
        if (!audioFocusHelper.focusActive) {
            if (audioFocusHelper.requestFocus()) {
                handleAudioFocusChange(conftype, true);
            }
        }
    }

    /**
     * Records the new focus state first, so isFocusHeld is right even when the rest returns early.
     * Further work happens only for audio type 0, with a Bluetooth headset on and not in
     * speaker-only mode.
     */
    private void handleAudioFocusChange(int conftype, boolean audioFocus) {
        setFocusHeld(audioFocus);
        if (AudioHelper.getAudioType(conftype) != 0L) {
            return;
        }
        if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            return;
        }
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj != null) {
            if (BluetoothStatusMgr.getInstance().isSpeakerOnly()) {
                return;
            }
            // On gain it clears the SCO blacklist, restarts playout, restarts audio if focus loss
            // had muted it, and drops headset routing when SCO is off. The route is reapplied one
            // second later.
            if (audioFocus) {
                BluetoothStatusMgr.getInstance().resetBlacklistCount();
                VoiceEngineCompat.blacklistBluetoothSco(false);
                audioObj.startPlayout();
                if (audioPausedByFocus) {
                    audioObj.startAudio();
                    audioPausedByFocus = false;
                }
                Context nonNullInstance = VideoBoxApplication.getGlobalContext();
                if (nonNullInstance != null) {
                    AudioManager am = (AudioManager) nonNullInstance.getSystemService(Context.AUDIO_SERVICE);
                    if (!am.isBluetoothScoOn()) {
                        BluetoothStatusMgr.getInstance().stopHeadsetRouting();
                    }
                }
                handler.postDelayed(unmuteRunnable, 1000);
            } else {
                // need to pause audio
                audioObj.stopPlayout();
                CmmUser myself = ConfInstMgr.getInstance().getConfInst(conftype).getMyself();
                if (myself == null) {
                    return;
                }
                ConfAppProtos.CmmAudioStatus status = myself.getAudioStatusObj();
                if (status == null) {
                    return;
                }
                // Only an unmuted user on audio type 0 is muted and flagged, so the gain branch
                // restarts audio only for users muted here.
                if (status.getAudiotype() == 0L && !status.getIsMuted()) {
                    AudioHelper.muteAudio(audioObj);
                    audioPausedByFocus = true;
                }
            }
        }
    }

    /**
     * Converts an absolute stream volume to a percentage of the stream's maximum for the native
     * session and remembers it in currentVolume. Nothing happens when the conference has no audio
     * object.
     */
    public void notifyVolumeChanged(int conftype, boolean isUp, int volume, int stream) {
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj != null) {
            currentVolume = volume;
            if (audioManager == null) {
                audioManager = (AudioManager) VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager == null) {
                return;
            }
            // Example: volume 7 on a stream whose maximum is 15 gives 700 / 15 = 46.67, rounded to
            // 47.
            audioObj.notifyVolumeChanged(isUp, Math.round(volume * 100.0f / audioManager.getStreamMaxVolume(stream)));
        }
    }

    /**
     * Returns true when the command was 5 and the meeting was marked started; any other command is
     * left unhandled.
     */
    protected boolean onConfStartEvent(@NonNull CmdResult cmdResult) {
        if (cmdResult.getCmd() == 5) {
            inConf = true;
            applyAudioRoute(cmdResult.getType());
            return true;
        }
        return false;
    }

    /**
     * On command 5 it reports the starting volume of the stream from a_2.a() with isUp false. It
     * then applies the speaker mode for the current headsets and tells the session about chip AEC
     * support and tablet form. A negative stream type or missing AudioManager returns false before
     * any of this.
     */
    protected boolean onConfJoinedEvent(@NonNull CmdResult cmdResult) {
        if (cmdResult.getCmd() == 5) {
            AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(cmdResult.getType()).getAudioObj();
            if (audioObj == null) {
                return false;
            }
            ContextWrapper context = VideoBoxApplication.getNonNullInstance();
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            int streamType = a_2.a();
            if (streamType < 0) {
                return false;
            }
            if (audioManager == null) {
                return false;
            }
            int streamVolume = audioManager.getStreamVolume(streamType);
            notifyVolumeChanged(cmdResult.getType(), false, streamVolume, streamType);
            BluetoothStatusMgr.getInstance().applySpeakerMode(HeadsetUtil.getInstance().isBluetoothHeadsetOn(),
                    HeadsetUtil.getInstance().isWiredHeadsetOn());
            audioObj.notifyChipAECEnabled(VoiceEngineCompat.isChipAECSupported(context));
            audioObj.notifyIsTablet(VoiceEngineCompat.isTablet(context));
            return true;
        }
        return false;
    }

    /**
     * Returns true for commands 23, 10 and 82 whether or not they succeeded. Commands 30 and 31
     * are dispatched on success but still return false, as does every other command.
     */
    protected boolean handleConfCommand(int conftype, int cmd, boolean success, int param) {
        if (cmd == 23) {
            if (success) {
                onMyAudioTypeChanged(conftype);
            }
            return true;
        }
        if (cmd == 10 || cmd == 82) {
            if (success) {
                ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage(
                        new ConfUIMessageHeader(conftype, ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED),
                        param
                ));
            }
            return true;
        }
        if (cmd == 31 || cmd == 30) {
            if (success) {
                // This message is built with conference type 1, whatever conftype was passed.
                ConfControllerMgr.getInstance()
                        .getCompositeListener()
                        .onCommandMessage(
                            new UICommandMessage(
                                new ConfUIMessageHeader(1, ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED),
                                cmd
                            )
                        );
            }
            return false;
        }
        return false;
    }

    /**
     * Records the focus type for applyAudioRoute and then follows its logic, with three
     * differences. Type 3 with a Bluetooth headset routes there without checking speaker-only mode
     * or focus. Type 2 refreshes headset state. The speaker fallback ignores the connection state.
     */
    public void onFocusChanged(int conftype, int focusChange) {
        lastFocusType = focusChange;
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getConfInst(conftype).getAudioObj();
        if (audioObj != null) {
            // need to pause audio if is in call
            if (inCall) {
                if (inConf && !audioPausedByCall) {
                    audioObj.setLoudSpeakerStatus(false);
                    CmmUser myself = ConfInstMgr.getInstance().getConfInst(conftype).getMyself();
                    if (myself != null) {
                        ConfAppProtos.CmmAudioStatus status = myself.getAudioStatusObj();
                        if (status != null) {
                            if (status.getAudiotype() == 0L
                                    && !status.getIsMuted()) {
                                audioObj.stopAudio();
                                audioMutedByCall = true;
                            }
                        }
                    }
                    audioObj.stopPlayout();
                    audioPausedByCall = true;
                }
            } else {
                if (audioObj.getPreferedLoudSpeakerStatus() == 1) {
                    BluetoothStatusMgr.getInstance().stopHeadsetRouting();
                    audioObj.setLoudSpeakerStatus(true);
                } else {
                    if (focusChange == 3
                            && HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                        //route to headset
                        BluetoothStatusMgr.getInstance().routeAudioToHeadset();
                        updateAudioSource(conftype);
                        return;
                    }
                    BluetoothStatusMgr.getInstance().stopHeadsetRouting();
                    if (focusChange == 2) {
                        BluetoothStatusMgr.getInstance().refreshHeadsetState();
                    }
                    if (audioObj.getPreferedLoudSpeakerStatus() == 0) {
                        audioObj.setLoudSpeakerStatus(false);
                    } else {
                        audioObj.setLoudSpeakerStatus(!HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                                && !HeadsetUtil.getInstance().isWiredHeadsetOn() ? true
                                : false);
                    }
                }
            }
        }
        updateAudioSource(conftype);
    }

    /**
     * The route is reapplied only for a headset without a microphone, while the source is
     * refreshed in both cases. BluetoothStatusMgr is told only when conference 0 has an audio
     * object.
     */
    @Override
    public void onHeadsetPlugged(boolean hasMicrophone) {
        if (!hasMicrophone) {
            applyAudioRoute(0);
        }
        updateAudioSource(0);
        if (ConfInstMgr.getInstance().getConfInst(0).getAudioObj() == null) {
            return;
        }
        BluetoothStatusMgr.getInstance().onHeadsetStateChanged(hasMicrophone, inCall);
    }

    /**
     * Ignored during a phone call or while the default conference is disconnected.
     */
    @Override
    public void onBluetoothStateChanged(boolean connected, boolean hasMicrophone) {
        // ignore while in a phone call
        if (inCall) {
            return;
        }
        if (!ConfInstMgr.getInstance().getDefaultConfInst().isConfConnected()) {
            return;
        }
        AudioSessionMgr audioObj = ConfInstMgr.getInstance().getAudioMgr();
        if (audioObj == null) {
            return;
        }
        if (connected || hasMicrophone) {
            // -1 is neither 0 nor 1, so applyAudioRoute takes the headset-dependent branch instead
            // of a fixed speaker choice.
            audioObj.setPreferedLoudSpeakerStatus(-1);
        }
        applyAudioRoute(0);

        BluetoothStatusMgr.getInstance().applySpeakerMode(hasMicrophone, connected);
    }

    /**
     * First, on Amazon devices with a large screen, a music volume change is copied to the
     * voice-call stream in proportion. Then a change on the stream from a_2.a() schedules one
     * debounced report.
     */
    private void onVolumeChanged(int streamType, int streamValue) {
        // on Amazon devices mirror the music volume onto the voice call stream
        if (streamType == AudioManager.STREAM_MUSIC && "Amazon".equals(Build.MANUFACTURER)&& !DeviceUtils.isSmallScreen(VideoBoxApplication.getInstance())) {
            if(null == audioManager){
                audioManager = (AudioManager) VideoBoxApplication.getNonNullInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            if (null == audioManager){
                return;
            }
            int maxVolSystem = audioManager.getStreamMaxVolume(streamType);
            float volumnPercent = (float)streamValue / maxVolSystem;
            int maxVolCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            // Example: music 5 of 15 gives 0.333; with a call maximum of 7 that is 2.33, truncated
            // to 2.
            int newVolCall = (int)(maxVolCall * volumnPercent);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolCall, 0);
        }

        int currentStream = a_2.a();
        if (currentStream == streamType) {
            if (streamValue != lastVolume) {
                lastVolume = streamValue;
                lastVolumeStream = streamType;
                if (volumeRunnable == null) {
                    volumeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The direction compares the last reported volume with the newest one.
                            // Example: reported 4, now 6 gives up = true.
                            boolean up = currentVolume < lastVolume;
                            notifyVolumeChanged(0, up, lastVolume, lastVolumeStream);
                        }
                    };
                }
                // Cancelling and reposting collapses quick changes: three presses 300 ms apart
                // give one report, one second after the last.
                handler.removeCallbacks(volumeRunnable);
                handler.postDelayed(volumeRunnable, 1000);
            }
        }
    }
}
