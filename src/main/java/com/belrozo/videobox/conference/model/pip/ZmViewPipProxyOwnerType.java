/*
 * Only one owner exists, CONF_MAIN_UI, so every key in the visibility map uses it.
 */
package com.belrozo.videobox.conference.model.pip;

/** Which screen owns a view whose visibility is set from elsewhere. */
public enum ZmViewPipProxyOwnerType {
    CONF_MAIN_UI
}
