/*
 * Builds the subscription settings page, where onCreateView inflates the layout and wires Back and
 * Upgrade to onClick. onResume reads the stored purchase state from SubscriptionUtils every time
 * the page comes back. This way the plan label and the Upgrade button reflect a purchase made on
 * the subscription screen in the meantime. Back closes the page in the right way whether it is
 * shown as a dialog or as an embedded fragment.
 */
package com.belrozo.videobox.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The subscription settings page: whether a plan is bought, and while the plans are still
 * offered, Upgrade opens the subscription screen.
 */
public class SubscriptionSettingFragment extends ZMDialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_subscription_setting, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnUpgrade).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null when onCreateView returned no view, and then there is nothing to
        // refresh.
        View view = getView();
        if (view == null) {
            return;
        }
        boolean subscribed = SubscriptionUtils.shouldHideSubscriptionDetail();
        ((TextView) view.findViewById(R.id.txtPlan)).setText(subscribed
                ? R.string.zm_lbl_plan_subscribed : R.string.zm_lbl_plan_basic);
        // Hidden once subscribed, so Upgrade can only be reached while the plans are still
        // offered.
        view.findViewById(R.id.btnUpgrade).setVisibility(subscribed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpgrade) {
            SubscriptionDetailActivity.launch(true);
        } else if (v.getId() == R.id.btnBack) {
            // The same fragment can run as a dialog or as a page, and each form needs its own way
            // of closing.
            if (getShowsDialog()) {
                dismiss();
            } else {
                finishFragment(false);
            }
        }
    }
}
