/*
 * SipCallIndicatorStatusView and SipCallMonitorStatusView pass 0 for layoutType and grid.
 */
package com.belrozo.videobox.view.sip;

/** Hears a status view show or hide itself. */
public interface OnVisibilityChangedListener {
    void onVisibilityChanged(int layoutType, int grid, int visibility);
}
