package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

/**
 * The kind of a {@link RenderOperation} handed to a render unit's callbacks. No kind is produced
 * by the app yet.
 */
public enum ZmRenderOperationType {
}
