/*
 * A single-method callback that a ListenerHolder stores as its listener.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public interface Refreshable {
    void onUpdate();
}
