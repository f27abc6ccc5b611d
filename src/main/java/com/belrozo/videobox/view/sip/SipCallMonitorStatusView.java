/*
 * Shows a line naming the monitors of the manager's current call and hides itself when there are
 * none. It listens for call-monitor endpoint events only while attached. Its text is rebuilt from
 * the manager on every event, on attach and when a listener is set, and it tells an optional
 * listener about its own visibility changes in the same way SipCallIndicatorStatusView does.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrozo.videobox.sip.server.CallMonitorEndpoint;
import com.belrozo.videobox.sip.server.CallMonitorInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import java.util.List;

import us.zoom.videomeetings.R;

/** The in-call line that says who monitors the current call; hidden when nobody does. */
public class SipCallMonitorStatusView extends AppCompatTextView {

    @Nullable
    private OnVisibilityChangedListener visibilityChangedListener;

    private final SIPCallEventListenerUI.SimpleSIPCallEventListener callListener =
            new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
                @Override
                public void OnCallMonitorEndpointsEvent(String id, int type,
                                                        @NonNull List<CallMonitorEndpoint> monitorEndpoints,
                                                        @Nullable CallMonitorInfo callMonitorInfo) {
                    super.OnCallMonitorEndpointsEvent(id, type, monitorEndpoints, callMonitorInfo);
                    // The event's own arguments are not used: refresh reads the current call from
                    // the manager, so an event for another call just recomputes the same text.
                    refresh();
                }
            };

    public SipCallMonitorStatusView(@NonNull Context context) {
        super(context);
    }

    public SipCallMonitorStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether someone monitors call callId. */
    public static boolean needShow(@Nullable String callId) {
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallId(callId);
        CallMonitorInfo info = item == null ? null : item.getMonitorInfo();
        // False for an unknown call id, a call without monitor info, or an empty monitor list.
        return info != null && !info.getMonitors().isEmpty();
    }

    public void setVisibilityChangedListener(@Nullable OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so a detached view receives no events.
        CmmSIPCallManager.getInstance().addSipCallEventListener(callListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        CmmSIPCallManager.getInstance().removeSipCallEventListener(callListener);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        String callId = CmmSIPCallManager.getInstance().getCurrentCallId();
        if (!needShow(callId)) {
            setVisibility(View.GONE);
            return;
        }
        // needShow has just checked that the item, its monitor info and a non-empty list exist.
        List<CallMonitorEndpoint> monitors = CmmSIPCallManager.getInstance().getCallItemByCallId(callId)
                .getMonitorInfo().getMonitors();
        StringBuilder names = new StringBuilder();
        for (CallMonitorEndpoint monitor : monitors) {
            // Null entries are skipped without leaving an extra separator: monitors [A, null, B]
            // give "A, B".
            if (monitor == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(monitor.getDisplayName());
        }
        // The joined names fill the string resource's format argument.
        setText(getContext().getString(R.string.zm_sip_call_monitored_by, names));
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes are passed on, with 0 for layoutType and grid.
        if (changedView == this && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(0, 0, visibility);
        }
    }
}
