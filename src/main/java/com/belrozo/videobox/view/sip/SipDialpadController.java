/*
 * Keeps the typed number in a StringBuilder and mirrors it into the optional TextView after every
 * change; with a null display the number is kept only in memory.
 */
package com.belrozo.videobox.view.sip;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The number being dialled on the dial pad: typed key by key or handed in whole, and shown in the
 * pad's number field. Only dialable characters (digits, '*', '#', '+') are taken.
 */
public class SipDialpadController {
    @NonNull
    private final StringBuilder input = new StringBuilder();
    @Nullable
    private final TextView display;

    public SipDialpadController(@Nullable TextView display) {
        this.display = display;
    }

    /** Types number after what is already typed. */
    public void inputNumber(@NonNull String number) {
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Other characters are dropped silently: "+1 (20) 3-4#" is taken as "+12034#".
            if ((c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+') {
                input.append(c);
            }
        }
        show();
    }

    public void clearInput() {
        // Empties the builder in place and clears the display too.
        input.setLength(0);
        show();
    }

    @NonNull
    public String getInput() {
        return input.toString();
    }

    private void show() {
        if (display != null) {
            display.setText(input);
        }
    }
}
