package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A render unit that shows a user's camera video; it takes the conference events of that user.
 */
public interface IZmVideoRenderUnit extends IZmUserSubscribingRenderUnit {
}
