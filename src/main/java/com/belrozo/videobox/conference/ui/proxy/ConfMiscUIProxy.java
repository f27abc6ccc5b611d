/*
 * A proxy subclass whose only addition is its name, which getProxyName returns as a fixed string.
 */
package com.belrozo.videobox.conference.ui.proxy;

import androidx.annotation.NonNull;

/**
 * The child proxy for the meeting screen's remaining events: none of its own so far; it is
 * attached and detached with the others.
 */
class ConfMiscUIProxy extends ConfUIProxy {

    @NonNull
    @Override
    protected String getProxyName() {
        return "ConfMiscUIProxy";
    }
}
