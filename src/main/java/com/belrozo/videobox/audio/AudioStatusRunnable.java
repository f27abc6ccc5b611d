/*
 * Runnable that reapplies the AudioStatusMgr audio route for the conference index given at
 * construction.
 */
package com.belrozo.videobox.audio;

class AudioStatusRunnable implements Runnable {

    final AudioStatusMgr statusMgr;
    final int confIndex;

    AudioStatusRunnable(AudioStatusMgr mgr, int index) {
        statusMgr = mgr;
        confIndex = index;
    }

    @Override
    public void run() {
        statusMgr.applyAudioRoute(confIndex);
    }
}
