/*
 * Constants that each name one live-data channel for scene switches and scene layout changes.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * Channels of the scene (main, gallery, driving, immersive) live data.
 */
public enum ZmSceneLiveDataType {
    ON_SCENE_CHANGED,
    ON_SCENE_CHANGING,
    SCENE_UIPOS_INFO_CHANGED,
    SWITCH_SCENCE
}
