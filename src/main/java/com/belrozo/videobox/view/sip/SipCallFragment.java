/*
 * Shows the current call of CmmSIPCallManager and reacts both to its own buttons and to the
 * manager's call status events, which it hears between onCreateView and onDestroyView. Every
 * change goes through refresh, which reads the current call again instead of keeping call state in
 * the fragment. When a status event or End leaves no calls at all, the fragment replaces itself
 * with a new SipDialpadHostFragment through replaceSelf.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * The phone tab's call view: who the current call is with and its state; Hold/Resume and End.
 * When the last call ends the dial pad comes back in its place.
 */
public class SipCallFragment extends ZMDialogFragment {
    @Nullable
    private TextView nameText;
    @Nullable
    private TextView statusText;
    @Nullable
    private Button holdButton;
    /** The engine's status changes of a call (the far end answering, ...) refresh the view. */
    private final SIPCallEventListenerUI.SimpleSIPCallEventListener callListener =
            new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
                @Override
                public void OnCallStatusUpdate(String callId, int status) {
                    // Any status change refreshes the whole view, whichever call callId names.
                    if (CmmSIPCallManager.getInstance().hasCalls()) {
                        refresh();
                    } else {
                        SipDialpadHostFragment.replaceSelf(SipCallFragment.this, new SipDialpadHostFragment());
                    }
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sip_call, container, false);
        nameText = view.findViewById(R.id.txtCallName);
        statusText = view.findViewById(R.id.txtCallStatus);
        holdButton = view.findViewById(R.id.btnHold);
        holdButton.setOnClickListener(v -> {
            CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
            // Toggles from the manager's own hold state, not from the button's label.
            manager.setCallHold(!manager.isCurrentCallOnHold());
            refresh();
        });
        view.findViewById(R.id.btnEndCall).setOnClickListener(v -> endCall());
        // Registered here and removed in onDestroyView, so events reach the fragment only while
        // its views exist.
        CmmSIPCallManager.getInstance().addSipCallEventListener(callListener);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CmmSIPCallManager.getInstance().removeSipCallEventListener(callListener);
        // Nulled views turn a late refresh into a no-op instead of touching the destroyed layout.
        nameText = null;
        statusText = null;
        holdButton = null;
    }

    private void endCall() {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String callId = manager.getCurrentCallId();
        if (callId != null) {
            // With no current call nothing is hung up, but the calls check below still runs.
            manager.hangupCall(callId);
        }
        if (manager.hasCalls()) {
            refresh();
        } else {
            SipDialpadHostFragment.replaceSelf(this, new SipDialpadHostFragment());
        }
    }

    private void refresh() {
        if (nameText == null || statusText == null || holdButton == null) {
            return;
        }
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem call = manager.getCallItemByCallId(manager.getCurrentCallId());
        if (call == null) {
            nameText.setText(null);
            statusText.setText(null);
            holdButton.setEnabled(false);
            return;
        }
        // An empty or null display name falls back to the number.
        nameText.setText(StringUtils.isEmptyOrNull(call.getDisplayName()) ? call.getNumber() : call.getDisplayName());
        int status = call.getStatus();
        // Hold maps to the on-hold text and connected to the connected text; every other status
        // shows the calling-out text.
        statusText.setText(status == CmmSIPCallManager.CALL_STATUS_HOLD ? R.string.zm_sip_call_on_hold
                : status == CmmSIPCallManager.CALL_STATUS_CONNECTED ? R.string.zm_sip_call_connected
                : R.string.zm_msg_calling_out_54639);
        // Hold can be pressed only while the call reports itself connected, and the label reads
        // Resume only for CALL_STATUS_HOLD.
        holdButton.setEnabled(call.isConnected());
        holdButton.setText(status == CmmSIPCallManager.CALL_STATUS_HOLD ? R.string.zm_sip_btn_resume
                : R.string.zm_sip_btn_hold);
    }
}
