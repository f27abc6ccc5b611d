/*
 * Routes call audio to a Bluetooth headset and tracks whether that routing is in effect, in one
 * shared instance. When the platform supports SCO, routeAudioToHeadset arms a retry counter and
 * posts headsetCheckTask. That task polls every RETRY_DELAY_MS until SCO audio comes up or the
 * retries run out. Without SCO, routing switches the audio mode and remembers the previous one.
 * stopHeadsetRouting undoes either path, onHeadsetStateChanged re-enters routing when an SCO link
 * drops mid-call, and every outcome is reported to the conference AudioSessionMgr. All state is
 * plain fields, touched by callers and by the handler without locking.
 */
package com.belrozo.videobox.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.utils.ClickUtil;

/**
 * 蓝牙状态管理。
 */
public class BluetoothStatusMgr  {
    private static final String TAG = "ZmBTStatusMgr";

    /**
     * Set only on the non-SCO path of routeAudioToHeadset. Cleared by refreshHeadsetState, by
     * applySpeakerMode with the speaker off and by the SCO path; isSpeakerOnly reports it.
     */
    private boolean speakerOnly;

    /**
     * Fetched lazily from the application context by each public entry point; when the system
     * service is unavailable those methods return without changing any state.
     */
    private AudioManager audioManager;
    /**
     * Checks left in the SCO schedule. A value above zero marks the schedule as running and stops
     * routeAudioToHeadset from starting another; headsetCheckTask drives it to -1 when it gives
     * up.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 4;
    private static final long RETRY_DELAY_MS = 3000;
    /** 进入语音会话前保存音频模式，以便结束会话后复原 */
    private int savedAudioMode = -1;

    /** 是否已使用 BT SCO 蓝牙语音 */
    private boolean headsetConnected = false;

    /**
     * Counts the SCO drops acted on by onHeadsetStateChanged; only resetBlacklistCount sets it
     * back to zero.
     */
    private int blacklistCount = 0;

    /**
     * reset replaces this under GoodSdk, so callers that cached the returned object keep the old
     * one afterwards.
     */
    @NonNull
    private static BluetoothStatusMgr instance = new BluetoothStatusMgr();

    public static synchronized @NonNull BluetoothStatusMgr getInstance() {
        return instance;
    }

    private BluetoothStatusMgr() {
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first loads this class, and headsetCheckTask always runs on that thread.
     */
    @NonNull
    private Handler handler = new Handler();

    /** 当前设备是否支持经典 BT SCO 音频路由 */
    private boolean isBluetoothScoSupported() {
        return VoiceEngineCompat.isBluetoothScoSupported();
    }

    /** 重置蓝牙拉黑计数 */
    public void resetBlacklistCount() {
        this.blacklistCount = 0;
    }

    /**
     * Does nothing unless a Bluetooth headset is on. With SCO, it starts the retry schedule only
     * when no schedule is running and no connection exists, so repeated calls are harmless.
     * Without SCO, it routes through HeadsetUtil, sets MODE_NORMAL and reports the headset as
     * active. The savedAudioMode guard keeps the mode from before the first call, so
     * stopHeadsetRouting restores that mode rather than MODE_NORMAL.
     */
    public void routeAudioToHeadset() {
        if (audioManager == null) {
            audioManager = (AudioManager)VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            if (isBluetoothScoSupported()) {
                /*
                * 按本应用 MAX_RETRY_COUNT 计划启动或重试 SCO
                */
                if (retryCount > 0 || headsetConnected) {
                    return;
                }
                retryCount = MAX_RETRY_COUNT;
                speakerOnly = false;
                // Removing the task first guarantees that only one copy of it is pending.
                handler.removeCallbacks(headsetCheckTask);
                handler.post(headsetCheckTask);
            } else {
                speakerOnly = true;
                HeadsetUtil.getInstance().routeAudioToBluetooth();
                if (savedAudioMode < 0) {
                    savedAudioMode = audioManager.getMode();
                }
                try {
                    // A failing setMode is ignored, but savedAudioMode is already stored, so
                    // isHeadsetRouted still reports routing.
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } catch (Exception e) {
                }

                AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
                if (audiomgr != null) {
                    audiomgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
                }
            }
        }
    }

    /**
     * Clears speakerOnly and tells the audio manager whether a wired headset is plugged in; SCO
     * and the retry schedule are left untouched.
     */
    public void refreshHeadsetState() {
        if (audioManager == null) {
            audioManager = (AudioManager)VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        speakerOnly = false;
        AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audiomgr != null) {
            audiomgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(HeadsetUtil.getInstance().isWiredHeadsetOn());
        }
    }


    @NonNull
    private Runnable headsetCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                // Check if headset is disconnected.
                if (headsetConnected) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                    headsetConnected = false;
                }

                retryCount = 0;
                return;
            }

            if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                headsetConnected = true;
                retryCount = 0;
                AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
                if (audiomgr != null) {
                    audiomgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
                }
                return;
            }

            retryCount--;

            //重试完还没再连上蓝牙则停止蓝牙声音输出
            if(retryCount < 0) {
                // On giving up, SCO is blacklisted and routing is re-entered with retryCount at
                // -1, which the guard in routeAudioToHeadset does not count as a running schedule.
                HeadsetUtil.getInstance().stopBluetoothSco();
                VoiceEngineCompat.blacklistBluetoothSco(true);
                routeAudioToHeadset();
                return;
            }

            if (!headsetConnected) {
                HeadsetUtil.getInstance().startBluetoothSco();
            }

            handler.postDelayed(this, RETRY_DELAY_MS);
        }
    };

    /**
     * 尝试结束已建立的蓝牙语音路由，并恢复进入通话前的模式。
     */
    public void stopHeadsetRouting() {
        if (audioManager == null) {
            audioManager = (AudioManager)VideoBoxApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        // Read before the counter is cleared, because a pending schedule may have started SCO
        // before SCO audio was reported on, and that attempt still has to be stopped.
        boolean wasRetrying = retryCount > 0;
        handler.removeCallbacks(headsetCheckTask);
        retryCount = 0;

        if (isBluetoothScoSupported()) {
            if (headsetConnected || wasRetrying) {
                if (wasRetrying || HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                }
                headsetConnected = false;
            }
        } else if (savedAudioMode >= 0) {
            try {
                audioManager.setMode(savedAudioMode);
            } catch (Exception e) {
            }
            savedAudioMode = -1;
        }

        // The loss of headset routing is reported even when nothing was routed.
        AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audiomgr != null) {
            audiomgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
        }
    }

    /** 是否已配置使用耳机 / 蓝牙路由 */
    public boolean isHeadsetRouted() {
        // Each path has its own marker: headsetConnected for SCO, and a saved audio mode for the
        // non-SCO route.
        return (isBluetoothScoSupported() && headsetConnected)
                || (!isBluetoothScoSupported() && savedAudioMode >= 0);
    }

    /*
     * 是否处于 SCO 连接请求或重试阶段
     */
    public boolean isRetrying() {
        // During the last check of a schedule the counter is already 0, so this reads false while
        // the task is still posted.
        return retryCount > 0;
    }

    /** 不支持 SCO 时是否已切换到蓝牙路由 */
    public boolean isSpeakerOnly() {
        return speakerOnly;
    }


    /**
     * 根据是否开启外放的设置刷新状态。
     * @param isSpeakerOpened 是否开启外放
     */
    public void applySpeakerMode(boolean isSpeakerOpened, boolean forceOpenSpeaker) {
        // Turning the speaker off lifts the SCO blacklist and cancels any running schedule, so a
        // later routeAudioToHeadset starts from scratch; blacklistCount is kept.
        if (!isSpeakerOpened) {
            this.speakerOnly = false;
            VoiceEngineCompat.blacklistBluetoothSco(false);
            handler.removeCallbacks(headsetCheckTask);
            retryCount = 0;
        }

        boolean isOpen = isSpeakerOpened || forceOpenSpeaker;
        AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audiomgr != null) {
            // Click sounds are disabled when the loudspeaker is on, when the speaker is requested
            // or forced, or when there is no audio manager; they are enabled only in the remaining
            // case.
            if (audiomgr.getLoudSpeakerStatus() || isOpen) {
                ClickUtil.disable();
            } else {
                ClickUtil.enable(VideoBoxApplication.getInstance());
            }
        } else {
            ClickUtil.disable();
        }
    }

    /**
     * 仅在 GoodSdk 下：移除回调、停止蓝牙 SCO、重建单例。
     */
    public void reset(){
        if (GoodSdkUtils.isUsedGoodSdk()){
            handler.removeCallbacks(headsetCheckTask);
            try {
                if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                }
            } catch (Exception e) {}
            HeadsetUtil.getInstance().release();
            // Swaps in a fresh instance. This object keeps its field values, and its handler no
            // longer holds a pending check.
            instance = new BluetoothStatusMgr();
        }
    }

    public void onHeadsetStateChanged(boolean headsetConnectedNew, boolean bCallEnd) {
        // The new connection state is stored before the loudspeaker preference is checked, so it
        // is kept even when that check returns early.
        boolean oldHeadsetConnected = headsetConnected;
        headsetConnected = headsetConnectedNew;
        //偏好外放时无需处理
        AudioSessionMgr audiomgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audiomgr == null || audiomgr.getPreferedLoudSpeakerStatus() == 1) {
            return;
        }
        /*
        * 蓝牙 SCO 断开时重试路由
        */
        if(!bCallEnd && oldHeadsetConnected && !headsetConnectedNew && retryCount == 0 && HeadsetUtil.getInstance().isBluetoothHeadsetOn() && AudioStatusMgr.getInstance().isFocusHeld()){
            blacklistCount++;
            if(blacklistCount>2) {
                // 多次断开后拉黑蓝牙 SCO
                VoiceEngineCompat.blacklistBluetoothSco(true);
            }
            //监测到蓝牙耳机不可用则重试
            routeAudioToHeadset();
        }
    }
}
