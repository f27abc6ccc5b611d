/*
 * A nullable label with enabled and selected flags, all starting null or false. The two flags are
 * set independently, so an item can be selected while disabled.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class StringToggleInfo {
    private boolean enabled = false;
    @Nullable
    private String label;
    private boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Nullable
    public String getLabel() {
        return this.label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }
}
