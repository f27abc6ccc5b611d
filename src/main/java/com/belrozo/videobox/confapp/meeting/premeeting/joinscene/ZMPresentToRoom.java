/*
 * The engine is asked through presentToRoom, and the inherited startConfrence opens the meeting
 * screen only when that call returns 0.
 */
package com.belrozo.videobox.confapp.meeting.premeeting.joinscene;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * Presents my screen to the meeting room found nearby (home's Share screen): the engine starts a
 * share-only meeting for it, whose screen shows the present-to-room layer.
 */
public class ZMPresentToRoom extends ZMJoinScene {

    @Override
    protected int doStart() {
        return PTApp.getInstance().presentToRoom();
    }
}
