/*
 * Drives an IdP verification panel inside a container opened through a ContainerViewFactory. Text
 * and button state come from ConfDataHelper's panel mode: 1 asks the user to authenticate, 2
 * reports success without a button, and 3 reports failure and offers retry. Any other mode, or a
 * missing view, hands the panel's layout to setLayoutResource. Clicking either button hands the
 * layout to setLayoutResource and resets the mode to 0.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class DynamicLegalTranscriptContainer  extends ViewFactoryContainer implements View.OnClickListener {

    @Nullable
    private TextView infoText;
    @Nullable
    private Button okButton;
    @Nullable
    private View closeView;

    public DynamicLegalTranscriptContainer(@NonNull ContainerViewFactory panelOpener) {
        super(panelOpener);
    }

    /**
     * Views are looked up only when an activity exists. update() then fills them right away from
     * the current mode.
     */
    @Override
    public void bindToView(@NonNull  ViewGroup container) {
        super.bindToView(container);

        Activity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("init");
            return;
        }
        infoText = container.findViewById(R.id.txtInfo);
        okButton = container.findViewById(R.id.btnOK);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        closeView = container.findViewById(R.id.btnClose);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        update();
    }

    @Override
    public void update() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If any of the three views is missing, the layout goes to setLayoutResource instead of
        // being filled.
        if (infoText == null || okButton == null || closeView == null) {
            viewFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        int mode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
        String vendorName = AudioHelper.getIdpName();
        // Mode 1 is also checked again against isNeedIdpVerify, so the authenticate prompt is not
        // shown once verification is no longer needed.
        if (mode == 1) {
            if (!AudioHelper.isNeedIdpVerify()) {
                viewFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
                return;
            }
            infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_291884, vendorName));
            okButton.setText(activity.getResources().getString(R.string.zm_btn_authenticate_291884, vendorName));
            okButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_success_291884, vendorName));
            okButton.setVisibility(View.GONE);
        } else if (mode == 3) {
            infoText.setText(activity.getResources().getString(R.string.zm_idp_verify_info_auth_fail_291884, vendorName));
            okButton.setText(activity.getResources().getString(R.string.zm_btn_retry, vendorName));
            okButton.setVisibility(View.VISIBLE);
        } else {
            viewFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
        }
    }

    /**
     * Resetting the mode to 0 keeps updateIdpVerifyPanel from inflating the panel again until
     * CONF_READY or a verify result sets a new mode.
     */
    private void dismissIdpVerifyPanel() {
        viewFactory.setLayoutResource(R.layout.zm_dynamic_idp_verify_panel);
        ConfDataHelper.getInstance().setIdpVerifyPanelMode(0);
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicLegalTranscriptContainer";
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (v == closeView) {
            dismissIdpVerifyPanel();
        } else if (v == okButton) {
            int mode = ConfDataHelper.getInstance().getIdpVerifyPanelMode();
            // Authentication starts only in modes 1 and 3, the modes that show the button; in
            // every mode the panel is then dismissed.
            if (mode == 1 || mode == 3) {
                ConfInstMgr.getInstance().getDefaultConfInst().authenticateMyIdp();
            }

            dismissIdpVerifyPanel();
        }
    }
}
