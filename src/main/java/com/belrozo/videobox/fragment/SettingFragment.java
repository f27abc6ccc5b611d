/*
 * Settings list whose rows each open a settings page. The arguments decide two things:
 * ARG_IN_TABLET chooses between showing the row's tablet dialog in the parent fragment manager and
 * starting the row's full-screen page, and ARG_SHOW_BACK decides whether Back is visible. onClick
 * maps each row id to a pair of page class name and dialog-showing lambda, and open picks one of
 * the two.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.billing.SubscriptionSettingFragment;
import com.belrozo.videobox.fragment.dialog2.DisplayNameDialogFragment;
import com.belrozo.videobox.fragment.dialog2.FeedbackBaseDialogFragment;
import com.belrozo.videobox.fragment.dialog2.FeedbackDialogFragment;
import com.belrozo.videobox.fragment.dialog2.OpenSourceDialogFragment;
import com.belrozo.videobox.fragment.dialog2.PresenceStatusDialogFragment;
import com.belrozo.videobox.fragment.dialog2.PrivacyPolicyDialogFragment;
import com.belrozo.videobox.fragment.dialog2.SettingGeneralDialogFragment;
import com.belrozo.videobox.fragment.dialog2.SettingRingtoneDialogFragment;
import com.belrozo.videobox.fragment.dialog2.SubscriptionSettingDialogFragment;
import com.belrozo.videobox.fragment.dialog2.ZmNewSettingMeetingDialogFragment;
import com.belrozo.videobox.fragment.tablet.NewSettingMeetingFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The settings list. Each row opens its page: as a tablet dialog in the tablet layout, else as a
 * full-screen page.
 */
public class SettingFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Set by SettingsFragmentFactory; when absent the list behaves as on a phone.
     */
    public static final String ARG_IN_TABLET = "in_tablet";
    public static final String ARG_SHOW_BACK = "show_back";

    /**
     * Request code passed to the display-name dialog, together with this class name as the route
     * target, so its result can be routed back here.
     */
    public static final int REQUEST_DISPLAY_NAME = 1001;

    @Nullable
    private View btnBack;

    private boolean inTablet() {
        // Null arguments or a missing flag mean false, that is, phone mode.
        return getArguments() != null && getArguments().getBoolean(ARG_IN_TABLET);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_setting_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_tab_settings);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        boolean showBack = getArguments() != null && getArguments().getBoolean(ARG_SHOW_BACK);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
        // Back is hidden.
        btnBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        // Every row shares this listener, and onClick tells them apart by id; each id must exist
        // in the layout, because findViewById is used without a null check.
        for (int id : new int[] {R.id.optionGeneral, R.id.optionMeeting, R.id.optionRingtone, R.id.optionDisplayName,
                R.id.optionPresence, R.id.optionFeedback, R.id.optionPrivacy, R.id.optionOpenSource,
                R.id.optionSubscription}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is matched by identity before the row ids are checked.
        if (v == btnBack) {
            dismiss();
        } else if (id == R.id.optionGeneral) {
            open(SettingGeneralFragment.class.getName(), () -> SettingGeneralDialogFragment.show(getParentFragmentManager()));
        } else if (id == R.id.optionMeeting) {
            open(NewSettingMeetingFragment.class.getName(),
                    () -> ZmNewSettingMeetingDialogFragment.showNewSettingMeetingDialog(getParentFragmentManager()));
        } else if (id == R.id.optionRingtone) {
            open(SettingRingtoneFragment.class.getName(), () -> SettingRingtoneDialogFragment.show(getParentFragmentManager()));
        } else if (id == R.id.optionDisplayName) {
            // On phones, display name opens RouteBaseDialogFragment; on tablets, the dialog also
            // receives REQUEST_DISPLAY_NAME and this class name.
            open(RouteBaseDialogFragment.class.getName(), () -> DisplayNameDialogFragment.showDisplayNameDialog(
                    getParentFragmentManager(), REQUEST_DISPLAY_NAME, SettingFragment.class.getName()));
        } else if (id == R.id.optionPresence) {
            open(BasePresenceDialogFragment.class.getName(), () -> PresenceStatusDialogFragment.show(getParentFragmentManager()));
        } else if (id == R.id.optionFeedback) {
            open(FeedbackBaseDialogFragment.class.getName(), () -> FeedbackDialogFragment.showFeedbackDialog(getParentFragmentManager()));
        } else if (id == R.id.optionPrivacy) {
            open(BasePrivacyDialogFragment.class.getName(), () -> PrivacyPolicyDialogFragment.show(getParentFragmentManager()));
        } else if (id == R.id.optionOpenSource) {
            open(BaseOpenSourceDialogFragment.class.getName(), () -> OpenSourceDialogFragment.show(getParentFragmentManager()));
        } else if (id == R.id.optionSubscription) {
            open(SubscriptionSettingFragment.class.getName(), () -> SubscriptionSettingDialogFragment.show(getParentFragmentManager()));
        }
    }

    /** Tablet: the row's dialog, shown beside this list; phone: the row's page, full screen. */
    private void open(@NonNull String phonePage, @NonNull Runnable showTabletDialog) {
        // getParentFragmentManager throws when the fragment is not attached, so a late click is
        // ignored here before either branch runs.
        if (!isAdded()) {
            return;
        }
        if (inTablet()) {
            showTabletDialog.run();
        } else {
            // The full-screen page is started with no arguments and request code 0.
            SimpleActivity.show(this, phonePage, null, 0);
        }
    }
}
