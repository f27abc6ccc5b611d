/*
 * Lets the user pick one of two encryption modes, enhanced or end-to-end, shown as checkmarks of
 * which only one is visible at a time, and reports the choice when back is pressed. The flag
 * e2eEnabled holds the whole state. onViewCreated seeds it from the arguments and draws the
 * checkmarks, explanatory text and content descriptions to match. selectEnhance and selectE2E
 * change it and redraw only when it actually changes. They then set and announce the chosen
 * option's description. onEncryptionConfirmed receives the final flag.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.TextJoiner;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.R;

public abstract class EncryptionOptionFragment extends ZMDialogFragment implements View.OnClickListener {

    private ImageView enhanceCheckmark;
    private ImageView e2eCheckmark;
    private View enhanceOption;
    private View e2eOption;
    private TextView encryptionText;
    private ImageButton backButton;
    /**
     * False means the enhanced mode is chosen.
     */
    private boolean e2eEnabled = false;

    @Nullable
    private String userId;

    /**
     * Builds a content description from the label plus the selected or unselected phrase, such as
     * the end-to-end label followed by the unselected phrase.
     */
    private String buildDescription(@NonNull String label, boolean isSelected) {
        return TextJoiner.concat(label,
                isSelected ? getString(R.string.zm_accessibility_icon_item_selected_19247)
                        : getString(R.string.zm_accessibility_icon_item_unselected_151495));
    }

    private void selectEnhance() {
        // The other option is redrawn only on a real change; the chosen option's description is
        // set and announced on every tap, so tapping an option that is already chosen repeats the
        // announcement.
        if (e2eEnabled) {
            e2eEnabled = false;
            enhanceCheckmark.setVisibility(View.VISIBLE);
            e2eCheckmark.setVisibility(View.GONE);
            e2eOption.setContentDescription(
                    buildDescription(getString(R.string.zm_lbl_end_to_end_172332), false));
            encryptionText.setText(R.string.zm_msg_end_to_end_enhance_172332);
        }
        String enhancedText = buildDescription(getString(R.string.zm_lbl_end_to_end_enhance_172332), true);
        enhanceOption.setContentDescription(enhancedText);
        if (AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            AccessibilityUtil.announceForAccessibility(enhanceOption, enhancedText);
        }
    }

    private void selectE2E() {
        // When the router reports end-to-end as not allowed for this user, a tap changes nothing
        // and announces nothing; userId may be null if no arguments were given.
        if (!ScheduleFragmentRouter.isE2EAllowed(userId)) {
            return;
        }
        if (!e2eEnabled) {
            e2eEnabled = true;
            enhanceCheckmark.setVisibility(View.GONE);
            e2eCheckmark.setVisibility(View.VISIBLE);
            enhanceOption.setContentDescription(
                    buildDescription(getString(R.string.zm_lbl_end_to_end_enhance_172332), false));
            encryptionText.setText(R.string.zm_msg_end_to_end_172332);
        }
        String e2eText = buildDescription(getString(R.string.zm_lbl_end_to_end_172332), true);
        e2eOption.setContentDescription(e2eText);
        if (AccessibilityUtil.isSpokenFeedbackEnabled(getContext())) {
            AccessibilityUtil.announceForAccessibility(e2eOption, e2eText);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // This is the only place the choice is reported, and it passes the current flag.
            onEncryptionConfirmed(e2eEnabled);
        } else if (id == R.id.optionEnhance) {
            selectEnhance();
        } else if (id == R.id.optionE2E) {
            selectE2E();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_encription_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false, so the enhanced mode is the default.
            e2eEnabled = args.getBoolean("ARG_SELECT_E2E_TYPE");
            userId = args.getString("ARG_USER_ID");
        }

        enhanceOption = view.findViewById(R.id.optionEnhance);
        e2eOption = view.findViewById(R.id.optionE2E);
        encryptionText = view.findViewById(R.id.txtEncryption);
        backButton = view.findViewById(R.id.btnBack);
        enhanceCheckmark = view.findViewById(R.id.imgEnhanceSelected);
        e2eCheckmark = view.findViewById(R.id.imgE2ESelected);

        // Exactly one checkmark is visible, and it matches the flag.
        e2eCheckmark.setVisibility(e2eEnabled ? View.VISIBLE : View.GONE);
        enhanceCheckmark.setVisibility(!e2eEnabled ? View.VISIBLE : View.GONE);
        encryptionText.setText(e2eEnabled ?
                R.string.zm_msg_end_to_end_172332 : R.string.zm_msg_end_to_end_enhance_172332);
        // Each option's description reflects the flag, so a screen reader states the selection
        // before any tap.
        if (e2eEnabled) {
            enhanceOption.setContentDescription(
                    buildDescription(getString(R.string.zm_lbl_end_to_end_enhance_172332), false));
            e2eOption.setContentDescription(
                    buildDescription(getString(R.string.zm_lbl_end_to_end_172332), true));
        } else {
            enhanceOption.setContentDescription(
                    buildDescription(getString(R.string.zm_lbl_end_to_end_enhance_172332), true));
            e2eOption.setContentDescription(buildDescription(
                    getString(R.string.zm_lbl_end_to_end_172332), false));
        }
        // Listeners are attached only after the views reflect the initial flag.
        backButton.setOnClickListener(this);
        enhanceOption.setOnClickListener(this);
        e2eOption.setOnClickListener(this);
    }

    /**
     * Called with true for end-to-end and false for enhanced.
     */
    protected abstract void onEncryptionConfirmed(boolean newE2eEnabled);
}
