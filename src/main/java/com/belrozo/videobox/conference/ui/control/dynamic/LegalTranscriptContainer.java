/*
 * Shows the transcription legal notice strip inside a dynamic conference panel and reacts to taps
 * on two of its views. bindToView looks up the close button, the legal group and the question
 * text, registers this object as the click listener of the first two, and fills in the text.
 * update refreshes that text and, when accessibility is on, announces the notice. Both taps switch
 * the view factory to the legal transcription panel layout, and a tap on the legal group first
 * opens the legal notice dialog built from the first two transcription resource ids.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.androidlib.widget.LegalNoticeDialog;
import us.zoom.videomeetings.R;

public class LegalTranscriptContainer extends ViewFactoryContainer implements View.OnClickListener {
    
    /**
     * Label text comes from the string at index 0 of AudioHelper.getLegalTranscriptionResIds(),
     * and its content description wraps that same label; it stays null until bindToView finds it.
     */
    @Nullable
    private TextView legalQuestionText;
    @Nullable
    private View closeButton;
    @Nullable
    private View legalGroup;

    public LegalTranscriptContainer(
        @NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    /**
     * When no activity is available, the method stops right after the base binding, so no listener
     * is set and no text is filled. Views absent from the layout are skipped one by one.
     */
    @Override
    public void bindToView(@NonNull ViewGroup view) {
        super.bindToView(view);
        
        Activity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("init");
            return;
        }

        closeButton = view.findViewById(R.id.btnClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        legalGroup = view.findViewById(R.id.groupTranscriptionLegal);
        if (legalGroup != null) {
            legalGroup.setOnClickListener(this);
        }
        legalQuestionText = view.findViewById(R.id.btnLegalQuestion);
        updateLegalText();
    }

    @NonNull
    @Override
    protected String getName() {
        return "ZmDynamicLegalTranscriptContainer";
    }

    /**
     * Refreshes the label first, then builds the spoken text by joining the notice tip, a comma
     * string and the button description that wraps the first legal string. Nothing is announced
     * when accessibility is off or when the activity is gone.
     */
    @Override
    public void update() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        updateLegalText();
        
        if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
            String legalContentDescription = activity.getResources()
                                                           .getString(R.string.zm_legal_notice_tip_transcription_260953) + 
                                             activity.getResources().getString(R.string.zm_mm_group_action_comma_213614) + 
                                             activity.getResources().getString( 
                                                 R.string.zm_accessibility_button_99142, 
                                                 activity.getResources().getString(
                                                     AudioHelper.getLegalTranscriptionResIds()[0]));

            AccessibilityUtil.announceForAccessibility(container, legalContentDescription);
        }
    }

    /**
     * The content description is formatted from the text set just before it, so screen readers
     * read the same label that is shown.
     */
    public void updateLegalText() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        if (legalQuestionText != null) {
            legalQuestionText.setText(activity.getResources().getString(AudioHelper.getLegalTranscriptionResIds()[0]));
            legalQuestionText.setContentDescription(activity.getResources().getString(
                R.string.zm_accessibility_button_99142, legalQuestionText.getText()));
        }
    }

    /**
     * The action is chosen by comparing the view's identity; clicks from any other view do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("onClick");
            return;
        }

        if (v == closeButton) {
            viewFactory.setLayoutResource(R.layout.zm_dynamic_conf_legal_transcription_panel);
        } else if (v == legalGroup) {
            // Both index 0 and index 1 of the returned array are read, so the array needs at least
            // two entries.
            int[] legal = AudioHelper.getLegalTranscriptionResIds();
            LegalNoticeDialog.show(activity.getSupportFragmentManager(), 4, legal[0], legal[1]);
            // After the dialog is shown, the layout is switched the same way as for the close
            // button.
            viewFactory.setLayoutResource(R.layout.zm_dynamic_conf_legal_transcription_panel);
        }
    }
}
