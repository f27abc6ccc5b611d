/*
 * A single method through which an activity receives a dialog's action type, the pressed button
 * and the dialog's arguments in one call.
 */
package com.belrozo.videobox.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Implemented by an activity that answers its dialogs' buttons: the dialog's action type, the
 * button pressed (DialogInterface.BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2) and the dialog's
 * arguments.
 */
public interface DialogActionCallback {
    void performDialogAction(int type, int which, @Nullable Bundle args);
}
