/*
 * Top status strip for the SIP in-call screen. It holds two views inflated on demand from
 * ViewStubs: a call indicator and a monitor status. A divider is shown only when both are visible.
 * Either view is inflated only while the network is connected and the call manager reports a
 * connected call; the monitor view also needs SipCallMonitorStatusView.needShow to accept the
 * current call. Refreshes come from onResume, network changes and monitor events. Both views
 * report their visibility changes back, so the divider follows them. Listeners are added in
 * onViewCreated and removed in onDestroyView.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.NetworkTypeUtil;
import us.zoom.androidlib.util.NetworkStatusReceiver;
import us.zoom.videomeetings.R;

public class SipInCallTopStatusFragment extends ZMDialogFragment {

    /**
     * A ViewStub can be inflated only once, which is why inflation is guarded by monitorStatus
     * being null.
     */
    private ViewStub monitorStub;

    @Nullable
    private SipCallMonitorStatusView monitorStatus;

    private ViewStub callIndicatorStub;

    @Nullable
    private SipCallIndicatorStatusView callIndicatorStatus;

    private View monitorDivider;

    /**
     * One listener shared by both status views; its arguments are ignored.
     */
    private OnVisibilityChangedListener indicatorVisibilityListener = new OnVisibilityChangedListener() {
        @Override
        public void onVisibilityChanged(int layoutType, int grid, int visibility) {
            updateDividerVisibility();
        }
    };

    /**
     * The divider shows only when both views exist and are VISIBLE; for example, a visible
     * indicator with no monitor view yet gives GONE.
     */
    private void updateDividerVisibility() {
       if (callIndicatorStatus == null || callIndicatorStatus.getVisibility() != View.VISIBLE) {
           monitorDivider.setVisibility(View.GONE);
           return;
       }
       if (monitorStatus == null || monitorStatus.getVisibility() != View.VISIBLE) {
           monitorDivider.setVisibility(View.GONE);
           return;
       }
        monitorDivider.setVisibility(View.VISIBLE);
    }

    private void initCallIndicator() {
        // Offline, an inflated indicator is hidden; this method does not show it again when the
        // network returns, because the non-null check below returns early.
        if (!NetworkTypeUtil.isNetworkConnected(getContext())) {
            SipCallIndicatorStatusView indicator = callIndicatorStatus;
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
            return;
        }
        if (callIndicatorStatus != null) {
            return;
        }
        if (CmmSIPCallManager.getInstance().hasCalls() && CmmSIPCallManager.getInstance().isCallConnected()) {
            // inflate replaces the stub in the hierarchy and returns the inflated layout.
            View layout = callIndicatorStub.inflate();
            callIndicatorStatus = layout.findViewById(R.id.sipCallIndicatorStatus);
            callIndicatorStatus.setVisibilityChangedListener(indicatorVisibilityListener);
            updateDividerVisibility();
        }
    }

    private void initCallMonitor() {
        if (!NetworkTypeUtil.isNetworkConnected(getContext())) {
            // When offline this also acts on the call indicator and leaves any inflated monitor
            // view unchanged.
            SipCallIndicatorStatusView indicator = callIndicatorStatus;
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
            return;
        }
        if (monitorStatus != null) {
            return;
        }
        if (CmmSIPCallManager.getInstance().hasCalls() && CmmSIPCallManager.getInstance().isCallConnected()) {
            // needShow decides per current call ID; a false result leaves the stub uninflated, so
            // a later monitor event can try again.
            boolean needShow = SipCallMonitorStatusView.needShow(CmmSIPCallManager.getInstance().getCurrentCallId());
            if (!needShow) {
                return;
            }
            View layout = monitorStub.inflate();
            monitorStatus = layout.findViewById(R.id.sipCallMonitorStatusView);
            monitorStatus.setVisibilityChangedListener(indicatorVisibilityListener);
            updateDividerVisibility();
        }
    }

    /**
     * The indicator is handled before the monitor, then the divider is updated once more in case
     * neither view was inflated but one was hidden.
     */
    private void refreshStatusViews() {
        initCallIndicator();
        initCallMonitor();
        updateDividerVisibility();
    }

    private SIPCallEventListenerUI.SimpleSIPCallEventListener callEventListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {

        @Override
        public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto info) {
            super.OnCallRemoteMonitorEvent(info);
            initCallMonitor();
        }

        @Override
        public void OnMonitorCallItemResult(String callId, int action, int error) {
            super.OnMonitorCallItemResult(callId, action, error);
            // Results with a nonzero error are ignored, as are results for any call other than the
            // current one.
            if (error != 0) {
                return;
            }
            if (callId == null || !callId.equals(CmmSIPCallManager.getInstance().getCurrentCallId())) {
                return;
            }
            // 更新
            initCallMonitor();
        }
    };

    private NetworkStatusReceiver.SimpleNetworkStatusListener networkListener = new NetworkStatusReceiver.SimpleNetworkStatusListener() {

        @Override
        public void onNetworkStateChanged(boolean isNetworkOn, int netWorkType, String oldNetworkDes, boolean isNetWorkTypeChanged, int newNetWorkType,
                      String newNetworkDes) {
            super.onNetworkStateChanged(isNetworkOn, netWorkType, oldNetworkDes, isNetWorkTypeChanged, newNetWorkType, newNetworkDes);
            // Every network state change runs the full refresh.
            refreshStatusViews();
        }
    };



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // Only the stubs and the divider are looked up here; the status views wait for the first
        // refresh.
        View layout = inflater.inflate(R.layout.zm_sip_incall_top_status_fragment, container, false);
        monitorStub = layout.findViewById(R.id.sipCallMonitorStatusStub);
        monitorDivider = layout.findViewById(R.id.monitorStatusVDivider);
        callIndicatorStub = layout.findViewById(R.id.sipCallIndicatorStub);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal matches the registration in onViewCreated, so callbacks stop before they can
        // touch views of a destroyed layout.
        CmmSIPCallManager.getInstance().removeSipCallEventListener(callEventListener);
        CmmSIPCallManager.getInstance().removeNetworkListener(networkListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks again; each view is inflated at most once per layout.
        refreshStatusViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CmmSIPCallManager.getInstance().addSipCallEventListener(callEventListener);
        CmmSIPCallManager.getInstance().addNetworkListener(networkListener);
    }
}
