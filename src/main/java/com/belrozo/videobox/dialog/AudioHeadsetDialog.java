/*
 * Asks which output to use while a headset is connected and applies the answer to the meeting's
 * audio manager. Speaker is the positive button and headset the negative; both call the same
 * helper with opposite flags. Back or a tap outside closes the dialog and changes nothing.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;

import us.zoom.videomeetings.R;

/** With a headset connected: plays the meeting through the speaker or the headset. */
public class AudioHeadsetDialog extends MeetingAlertDialog {
    public static void showDialog(@Nullable FragmentManager fm) {
        showOnce(fm, new AudioHeadsetDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_audio_source);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_audio_source);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_speaker;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_headset;
    }

    @Override
    protected boolean isCancelableByUser() {
        // Overrides the base rule, which would refuse cancelling once a negative button exists.
        return true;
    }

    @Override
    protected void onPositive() {
        useSpeaker(true);
    }

    @Override
    protected void onNegative() {
        useSpeaker(false);
    }

    /**
     * Sets both the current loudspeaker state and the preferred one (1 for speaker, 0 for
     * headset). Nothing happens when no audio manager is available.
     */
    private static void useSpeaker(boolean speaker) {
        AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
        if (audioMgr != null) {
            audioMgr.setLoudSpeakerStatus(speaker);
            audioMgr.setPreferedLoudSpeakerStatus(speaker ? 1 : 0);
        }
    }
}
