/*
 * Immutable pair of a key code and the Android KeyEvent passed with it; both are stored as given,
 * without a null check on the event.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import android.view.KeyEvent;

public class KeyEventInfo {
    private final int keyCode;

    private final KeyEvent keyEvent;

    public KeyEventInfo(int keyCode, KeyEvent keyEvent) {
        this.keyCode = keyCode;
        this.keyEvent =keyEvent;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
