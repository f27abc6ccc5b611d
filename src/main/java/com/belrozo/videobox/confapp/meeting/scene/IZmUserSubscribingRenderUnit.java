/*
 * Contract for a render unit bound to one user of one conference instance; getUserId reports which
 * user it is showing.
 */
package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows what one user of one conference instance sends (video or share).
 */
public interface IZmUserSubscribingRenderUnit extends IZmRenderUnit {

    /**
     * Subscribes the unit to the user; the unit then runs until stopRunning.
     */
    boolean startRunning(int confInstType, long userId);

    long getUserId();
}
