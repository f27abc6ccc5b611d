/*
 * Optional text with an enabled flag; there are no setters, so both stay as constructed.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

public class TextFlagInfo {
    private boolean enabled;
    @Nullable
    private String text;

    public TextFlagInfo(@Nullable String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    @Nullable
    public String getText() {
        return this.text;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
