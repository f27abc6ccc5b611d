/*
 * Holds one flag that chooses between speaker view and gallery grid; it starts in speaker view.
 */
package com.belrozo.videobox.view.video;

/**
 * The usual video scene: the active speaker big (speaker view) or the users in a grid.
 */
public class NormalVideoScene extends VideoScene {

    private boolean mSpeakerView = true;

    public boolean isSpeakerView() {
        return mSpeakerView;
    }

    public void setSpeakerView(boolean speakerView) {
        mSpeakerView = speakerView;
    }
}
