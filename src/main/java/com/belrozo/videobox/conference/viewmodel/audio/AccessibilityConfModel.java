/*
 * Stores an optional accessibility label for the conference view model and hands it back
 * unchanged, with null allowed, while reporting a fixed model name to the base class.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

public class AccessibilityConfModel extends BaseConfModel {
    /**
     * Null until setAccessibilityLabel is called; the setter does no check, so a later call simply
     * replaces the value.
     */
    @Nullable
    private String accessibilityLabel;

    public AccessibilityConfModel(@NonNull ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    public void setAccessibilityLabel(@Nullable String label) {
        accessibilityLabel = label;
    }

    @Nullable
    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmAccessibilityConfModel";
    }
}
