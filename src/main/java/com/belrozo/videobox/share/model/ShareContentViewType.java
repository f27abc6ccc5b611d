/*
 * Lists the kinds of content the meeting's own share can show; callers compare against these
 * constants.
 */
package com.belrozo.videobox.share.model;

/**
 * What the meeting's own share shows: nothing known yet, the camera, a camera picture, or a web
 * page.
 */
public enum ShareContentViewType {
    UnKnown,
    Camera,
    CameraPic,
    WebView
}
