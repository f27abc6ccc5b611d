/*
 * Panels that may consume permission and activity results; a false return leaves the result for
 * the next handler.
 */
package com.belrozo.videobox.conference.ui.view;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A control panel of the meeting screen that may answer permission and activity results; each
 * returns true when it consumed the result.
 */
public interface MainControlCallback {

    boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult);

    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
