/*
 * Only one view exists, panelSwitchScene, and the constant keeps that lower-camel name as written.
 */
package com.belrozo.videobox.conference.model.pip;

/** A view of the meeting screen whose visibility is set from elsewhere. */
public enum ZmViewPipProxyType {
    panelSwitchScene
}
